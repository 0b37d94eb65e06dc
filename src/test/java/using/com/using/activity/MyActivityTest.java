/*
 * Exercises the account screen. The signed-in user's name, id and balance come from the backend,
 * and a VIP account replaces the normal-member panel with one showing the VIP type, the downloads
 * left and the end date. Each button starts its own screen. open signs in and launches the screen,
 * and next pops the next activity started from the application. userInfo queries the backend
 * directly through the app's own service, so a test can see what the server says about a token
 * after the screen has acted.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.ApiUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyActivityTest extends AppTestCase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Activity open(String email) {
        Host.signIn(email, "123456");
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
    }

    private static String next() {
        // getNextStartedActivity removes what it returns, so each call sees the next start in
        // order, and one stray start would shift every later check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The backend's getUserInfo answer, through the app's own service. */
    static JSONObject userInfo(String token) throws Exception {
        // A fresh sec code and random code are generated before the request and sent with the
        // token; execute runs the call on this thread, and body is the parsed reply.
        Util.generateSecCode();
        return ApiUtil.createAppService().getUserInfo(Util.secCode, Util.randomCode, token).execute().body();
    }

    @Test
    public void aNormalMemberSeesTheBackendsAccountAndTheBalanceFollowsOnReturn() {
        Host.signIn("demo@example.com", "123456");
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        final MyActivity my = controller.get();
        // The user info loads asynchronously after setup, so the test waits for the name before
        // reading the panel.
        assertTrue(Host.waitFor(() -> "演示用户".equals(text(my, R.id.view_username))));
        assertEquals("演示用户\n用户id：1001\nU币余额：\n100\n个人设置\n普通会员\n升级VIP\n",
                Host.visibleTexts(my.findViewById(R.id.yes_login)));
        backend.setCoins("demo@example.com", 35);
        // The restart cycle reads the balance again, so the changed coins show on the same screen.
        controller.pause().stop().restart().start().resume();
        assertTrue(Host.waitFor(() -> "35".equals(text(my, R.id.u_money))));
    }

    @Test
    public void theVipPanelWordsAValidAndALapsedVip() {
        final Activity vip = open("vip@example.com");
        // The VIP panel counts the songs still undownloaded within the membership.
        assertTrue(Host.waitFor(() -> "会员期内剩余95首伴奏未下载".equals(text(vip, R.id.tv_surplus_song))));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_pay_vip).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.ll_normal_vip).getVisibility());
        assertEquals("年度VIP会员", text(vip, R.id.tv_vip_type));
        // Only the shape of the end-date sentence is matched, not the date; the lapsed form
        // differs in wording and is matched the same way.
        assertTrue(text(vip, R.id.tv_vip_stop).matches("你的VIP资格将于20\\d\\d-.*过期"));
        final Activity lapsed = open("lapsed@example.com");
        assertTrue(Host.waitFor(() -> "您的VIP已过期,点击续费".equals(text(lapsed, R.id.tv_surplus_song))));
        assertTrue(text(lapsed, R.id.tv_vip_stop).matches("你的VIP资格已经于20\\d\\d-.*过期"));
    }

    @Test
    public void signedOutLoginOpensAndTheScreenCloses() {
        Activity my = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        // Signed out, the screen closes itself and starts Login.
        assertTrue(my.isFinishing());
        assertEquals(Login.class.getName(), next());
    }

    @Test
    public void itsButtonsOpenTheirScreens() {
        final Activity my = open("demo@example.com");
        // Waiting for the balance makes sure the account has loaded before any button is clicked.
        assertTrue(Host.waitFor(() -> "100".equals(text(my, R.id.u_money))));
        int[] buttons = {R.id.recharge_button, R.id.rechargeVip_button, R.id.uplevel_button, R.id.my_accompaniment_button,
                R.id.records_of_consumption_button, R.id.My_order, R.id.ll_modify_password, R.id.personal_setting,
                R.id.ll_user_setting, R.id.ll_buy_process, R.id.ll_try_listen};
        // screens[i] is the screen for buttons[i]; two pairs of buttons share UpLevelActivity and
        // PersonalSetting.
        Class<?>[] screens = {Recharge.class, UpLevelActivity.class, UpLevelActivity.class, MyAccompaniment.class,
                RecordsOfConsumption.class, MyOrder.class, ModifyPasswordActivity.class, PersonalSetting.class,
                PersonalSetting.class, MyBuyProcessActivity.class, MyTryListenActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            my.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next());
        }
        // With no token, My_order refuses with a toast; the loop has already drained the start
        // queue, so assertNull shows that nothing new started.
        UserUtil.token = null;
        my.findViewById(R.id.My_order).performClick();
        assertEquals("请登录再使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logOutEndsTheTokenClearsLoginInfoAndOpensLogin() throws Exception {
        Activity my = open("demo@example.com");
        String token = UserUtil.token;
        my.findViewById(R.id.ll_exit_login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定退出吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logs out asynchronously, so the test waits for the token to become null.
        assertTrue(Host.waitFor(() -> UserUtil.token == null));
        // Every saved login value is cleared.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).getAll().isEmpty());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Login is told it was opened from "logout".
        assertEquals("logout", login.getStringExtra("from"));
        // The old token is dead on the server: the backend answers it with success_flag 0.
        assertEquals(0, userInfo(token).getInt("success_flag"));
    }

    @Test
    public void aServerErrorOnTheAccountLeavesTheScreenUp() {
        Host.signIn("demo@example.com", "123456");
        backend.failCall("getUserInfo", 500);
        Activity my = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        // waitAWhile gives the failed call time to return before the test checks that the screen
        // stayed open.
        SingerInfoActivityTest.waitAWhile();
        assertFalse(my.isFinishing());
    }
}
