package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.BackendServer;
import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends AppTestCase {

    static Activity open(Class<? extends Activity> screen) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void waitForToast(final String text) {
        assertTrue(text, Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Waits for an alert dialog other than the one shown before, checks its message and presses a button. */
    static void answer(AlertDialog before, String message, int button) {
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    /** Buys singer 1's first song (《风中的歌》, 4 U-coins) through its row, confirming the dialog. */
    static void buyFromSingerRow() {
        Activity singer = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", "1"));
        final ListView list = (ListView) singer.findViewById(R.id.lv_song);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(0).findViewById(R.id.ll_download).performClick();
        answer(before, "已试听满意!确定支付4U币购买《风中的歌》(原调)林晓雨", DialogInterface.BUTTON_POSITIVE);
    }

    /** With no coins, a purchase leaves an unpaid order (the backend's short-balance dialog shows). */
    static void leaveUnpaidOrder(BackendServer backend, String email) {
        backend.setCoins(email, 0);
        buyFromSingerRow();
        final AlertDialog confirmDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirmDialog));
    }

    static void pullToRefresh(Activity screen) {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) screen.findViewById(R.id.mSwipeRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    static ListView orders(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_myorder);
    }

    @Test
    public void listsUnpaidOrdersAndReloadsOnPull() {
        Host.signIn("demo@example.com", "123456");
        Activity screen = open(MyOrder.class);
        waitForToast("您还没有任何订单哦,快去挑选心仪的伴奏吧!");

        leaveUnpaidOrder(backend, "demo@example.com");
        pullToRefresh(screen);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));
        String row = Host.visibleTexts(orders(screen).getChildAt(0));
        assertTrue(row, row.startsWith("《风中的歌》(原调)林晓雨\n4U币\nwav\n49.6M\n1411\n20"));
        assertTrue(row, row.endsWith("下载\n"));
    }

    @Test
    public void payingAnOrderNeedsTheBalanceThenMovesItToMyAccompaniments() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com");
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));

        orders(screen).getChildAt(0).findViewById(R.id.ll_down_music).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "支付4U币购买《风中的歌》林晓雨(原调)", DialogInterface.BUTTON_POSITIVE);
        waitForToast("U币余额不足: 购买《风中的歌》(原调)需要4U币,您的余额为0U币,订单已保存在我的订单中");
        assertEquals(1, orders(screen).getAdapter().getCount());

        backend.setCoins("demo@example.com", 10);
        orders(screen).getChildAt(0).findViewById(R.id.ll_down_music).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "支付4U币购买《风中的歌》林晓雨(原调)", DialogInterface.BUTTON_POSITIVE);
        waitForToast("购买成功! 扣除4U币,余额6U币");
        assertEquals(0, orders(screen).getAdapter().getCount());

        Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccompaniment.class).putExtra("myid", 1));
        final ListView online = (ListView) mine.findViewById(R.id.lv_onlinemusic);
        assertTrue(Host.waitFor(() -> online.getChildCount() == 1));
        assertTrue(Host.visibleTexts(online).startsWith("《风中的歌》"));
    }

    @Test
    public void deleteAsksFirstAndAnOrderPaidMeanwhileGetsTheCodesMessage() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com");
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));

        orders(screen).getChildAt(0).findViewById(R.id.img_delete).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "确定删除订单吗？", DialogInterface.BUTTON_NEGATIVE);
        Host.idle();
        assertEquals(1, orders(screen).getAdapter().getCount());

        // Paid from the singer's page while this list still shows it.
        backend.setCoins("demo@example.com", 10);
        buyFromSingerRow();
        waitForToast("购买成功! 扣除4U币,余额6U币");
        orders(screen).getChildAt(0).findViewById(R.id.img_delete).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "确定删除订单吗？", DialogInterface.BUTTON_POSITIVE);
        waitForToast("订单已经删除或已经付款");
        waitForToast("您还没有任何订单哦,快去挑选心仪的伴奏吧!");
    }

    @Test
    public void deletingAnUnpaidOrderRemovesIt() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com");
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));

        orders(screen).getChildAt(0).findViewById(R.id.img_delete).performClick();
        answer(ShadowAlertDialog.getLatestAlertDialog(), "确定删除订单吗？", DialogInterface.BUTTON_POSITIVE);
        waitForToast("订单删除成功");
        waitForToast("您还没有任何订单哦,快去挑选心仪的伴奏吧!");
        assertEquals(0, orders(screen).getAdapter().getCount());
    }

    @Test
    public void signedOutTheOrderAndRecordScreensCloseAndOpenLogin() {
        for (Class<? extends Activity> type : new Class[] {MyOrder.class, RecordsOfConsumption.class}) {
            Activity screen = open(type);
            assertEquals("请登录再使用此功能！", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
