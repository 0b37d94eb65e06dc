/*
 * Tests the Login screen: password sign-in, sign-in through other apps' result intents, password
 * recovery, auto login and error handling. openLogin launches a fresh screen before each test and
 * again whenever a test needs a new form. install registers a package with the shadow package
 * manager so the screen finds that app, and answer plays the other app's side of a
 * startActivityForResult round trip. Results are read from UserUtil's static fields, the token
 * kept in the "loginInfo" preferences, toasts and the mask view's visibility.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.util.UserUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * Holds the latest Login screen; each openLogin replaces it.
     */
    private Activity login;

    @Before
    public void openLogin() {
        login = Host.launch(new Intent(RuntimeEnvironment.getApplication(), Login.class));
    }

    static void install(String packageName) {
        // A minimal PackageInfo with matching package names is enough for the shadow package
        // manager to list the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String savedToken() {
        // Mode 0 is MODE_PRIVATE; the result is null when no token has been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0).getString("token", null);
    }

    static void signIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.passworld)).setText(password);
        // The fields are filled before the click, because the click reads them.
        login.findViewById(R.id.login).performClick();
    }

    /** Clicks a sign-in icon and answers the SDK stand-in's request as the other app would. */
    private void answer(int icon, int requestCode, int resultCode, Intent data) {
        login.findViewById(icon).performClick();
        // Takes the oldest pending request for a result and checks its request code before
        // answering it.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // Delivers the result as if the other app returned; Host.idle then lets the resulting work
        // run.
        shadowOf(login).receiveResult(request.intent, resultCode, data);
        Host.idle();
    }

    @Test
    public void passwordSignInFillsTheUserKeepsTheTokenForMainActivity2() {
        signIn(login, "demo@example.com", "123456");
        // Finishing together with the success toast marks a completed sign-in.
        assertTrue(Host.waitFor(() -> login.isFinishing() && "登录成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1001", UserUtil.userId);
        String token = UserUtil.token;
        assertEquals(token, savedToken());
        // Clearing the static token and then launching MainActivity2 checks that the token is
        // restored from preferences.
        UserUtil.token = null;
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        assertEquals(token, UserUtil.token);
    }

    @Test
    public void emptyFieldsSendNothingAndAWrongPasswordIsRefused() {
        final View mask = login.findViewById(R.id.zhebu);
        // A blank username counts as empty.
        signIn(login, " ", "123456");
        assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
        signIn(login, "demo@example.com", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // The mask stays hidden after both refusals, so no request was started.
        assertEquals(View.GONE, mask.getVisibility());
        signIn(login, "demo@example.com", "654321");
        // A valid form shows the mask at once while the request is out.
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(Host.waitFor(() -> mask.getVisibility() == View.GONE));
        assertEquals("登录失败，用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused sign-in sets no token and keeps the form open.
        assertNull(UserUtil.token);
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqSignInThroughTheQqAppAndItsCancel() {
        install("com.tencent.mobileqq");
        answer(R.id.iv_qq_login, 11101, Activity.RESULT_CANCELED, null);
        // Cancelling only brings a toast; both answers must carry the same request code.
        assertEquals("onCancel: ", ShadowToast.getTextOfLatestToast());
        answer(R.id.iv_qq_login, 11101, Activity.RESULT_OK, new Intent().putExtra("access_token", "qq-access")
                .putExtra("openid", "OPENID4242").putExtra("expires_in", "7776000"));
        assertTrue(Host.waitFor(() -> login.isFinishing() && "QQ登录成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The expected name ends with the last four characters of the openid.
        assertEquals("QQ用户4242", UserUtil.name);
        assertEquals(UserUtil.token, savedToken());
    }

    @Test
    public void weiboSignInThroughTheWeiboAppAndItsCancel() {
        install("com.sina.weibo");
        answer(R.id.iv_sina_login, 32201, Activity.RESULT_CANCELED, null);
        assertEquals("微博授权已取消", ShadowToast.getTextOfLatestToast());
        answer(R.id.iv_sina_login, 32201, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-access-7788")
                .putExtra("expires_in", "3600"));
        assertTrue(Host.waitFor(() -> login.isFinishing() && "微博登录成功！".equals(ShadowToast.getTextOfLatestToast())));
        // The expected name ends with the last four characters of the access token.
        assertEquals("微博用户7788", UserUtil.name);
    }

    @Test
    public void weChatSignInAsksTheWeChatAppOnlyWhenItIsThere() {
        login.findViewById(R.id.iv_wexin_login).performClick();
        // Without the app installed, the click only shows a toast and starts nothing.
        assertEquals("请安装微信客户端之后再进行登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        install("com.tencent.mm");
        login.findViewById(R.id.iv_wexin_login).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm.sdk.SEND_REQ", request.getAction());
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("auth", request.getStringExtra("type"));
        assertEquals("snsapi_userinfo", request.getStringExtra("scope"));
        // With the app present, the screen sends the request and finishes without waiting for an
        // answer.
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordRecoveryAnswersAKnownAndAnUnknownEmail() {
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Host.follow gives the screen that the click started.
        Activity screen = Host.follow();
        assertEquals(ForgetPwdActivity.class, screen.getClass());
        EditText email = (EditText) screen.findViewById(R.id.et_forget_email);
        email.setText(" ");
        screen.findViewById(R.id.btn_forget_submit).performClick();
        // A blank email is refused at once, before any request.
        assertEquals("邮箱不能为空！", ShadowToast.getTextOfLatestToast());
        email.setText("nobody@example.com");
        screen.findViewById(R.id.btn_forget_submit).performClick();
        assertTrue(Host.waitFor(() -> "该邮箱尚未注册".equals(ShadowToast.getTextOfLatestToast())));
        email.setText("demo@example.com");
        screen.findViewById(R.id.btn_forget_submit).performClick();
        assertTrue(Host.waitFor(() -> "重置密码的邮件已发送至demo@example.com,请查收".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aServerErrorOrALostConnectionLiftsTheMaskWithTheError() {
        final View mask = login.findViewById(R.id.zhebu);
        backend.failCall("login", 500);
        signIn(login, "demo@example.com", "123456");
        // Waiting on the toast count rather than its text makes sure exactly one toast came from
        // the failure.
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 1));
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, mask.getVisibility());
        // Status 0 is the lost-connection case in the test's name; it must add exactly one more
        // toast and also lift the mask.
        backend.failCall("login", 0);
        signIn(login, "demo@example.com", "123456");
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() == 2));
        assertEquals(View.GONE, mask.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aServerErrorOnQqOrWeiboSignInLeavesTheFormOpen() {
        backend.failCall("qqLogin", 500);
        backend.failCall("weiboLogin", 500);
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        answer(R.id.iv_qq_login, 11101, Activity.RESULT_OK, new Intent().putExtra("access_token", "qq-access")
                .putExtra("openid", "OPENID4242").putExtra("expires_in", "7776000"));
        answer(R.id.iv_sina_login, 32201, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-access-7788")
                .putExtra("expires_in", "3600"));
        // Both replies are errors, so only waiting a while can show that nothing finished.
        SingerInfoActivityTest.waitAWhile();
        assertFalse(login.isFinishing());
        assertNull(UserUtil.token);
    }

    @Test
    public void passwordQqAndWeiboSignInsLeaveNoLoopingThreadBehind() throws Exception {
        // Takes a snapshot of the threads alive before the sign-ins, so that only threads started
        // later are checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        signIn(login, "demo@example.com", "123456");
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        // Each successful sign-in finishes its screen, so a fresh one is opened for the next.
        openLogin();
        answer(R.id.iv_qq_login, 11101, Activity.RESULT_OK, new Intent().putExtra("access_token", "qq-access")
                .putExtra("openid", "OPENID4242").putExtra("expires_in", "7776000"));
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        openLogin();
        answer(R.id.iv_sina_login, 32201, Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-access-7788")
                .putExtra("expires_in", "3600"));
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        // Gives threads that stop after their work time to exit before the check.
        Thread.sleep(300);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            // Fails on any new thread still inside Looper.loop, using its stack as the message.
            assertFalse(stack, !before.contains(thread.getKey()) && stack.contains("Looper.loop"));
        }
    }

    @Test
    public void autoLoginKeepsTheFormUntilTheStoredAccountIsAccepted() {
        // Three preference files drive auto login: the flag, the stored username and the stored
        // password, which here is the wrong one.
        RuntimeEnvironment.getApplication().getSharedPreferences("logincheck", 0).edit().putString("logincheck", "true").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("uuname", 0).edit().putString("uuname", "demo@example.com").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("password", 0).edit().putString("password", "654321").commit();
        openLogin();
        final View mask = login.findViewById(R.id.zhebu);
        // The attempt starts on open, and the mask lifting marks its reply.
        assertTrue(Host.waitFor(() -> mask.getVisibility() == View.GONE));
        assertFalse(login.isFinishing());
        assertNull(UserUtil.token);
        RuntimeEnvironment.getApplication().getSharedPreferences("password", 0).edit().putString("password", "123456").commit();
        // With the right password stored, opening the screen alone signs in and closes it.
        openLogin();
        assertTrue(Host.waitFor(() -> login.isFinishing()));
        assertEquals("1001", UserUtil.userId);
    }
}
