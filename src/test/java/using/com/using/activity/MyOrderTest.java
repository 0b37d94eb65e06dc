/*
 * Tests the unpaid-order screen and, in two cases, the consumption-record screen, and holds
 * helpers that other tests reuse. An unpaid order is made by zeroing a user's coins and buying
 * from singer 1's page, which ends in the backend's short-balance dialog; the order then lists on
 * the screen, where a row can be previewed, paid or deleted through alert dialogs. The dialog
 * helpers note the latest dialog before a click and wait for a newer one, because
 * ShadowAlertDialog keeps the last dialog across steps. The backend's failCall makes named calls
 * fail, to check how the spinners and lists react.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import stubs.backend.BackendServer;
import stubs.host.Host;
import using.com.using.Adapter.OrderNoPayAdapter;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.model.OrderNoPay.OrderNopayModel;
import using.com.using.util.ApiUtil;
import using.com.using.util.UserUtil;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends AppTestCase {

    static Activity open(Class<? extends Activity> screen) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void waitForToast(final String text) {
        // ShadowToast.showedToast matches any toast shown so far, not just the latest; the
        // expected text doubles as the failure message.
        assertTrue(text, Host.waitFor(() -> ShadowToast.showedToast(text)));
    }

    /** Presses a button of the alert dialog shown after before, and returns its message. */
    static String answer(final AlertDialog before, int button) {
        // A newer dialog that is showing is required, because without the before check the dialog
        // from an earlier step would be pressed again.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // The message is read after the click, from the same dialog object.
        return shadowOf(dialog).getMessage().toString();
    }

    /** Buys a song of singer 1 through its row on the singer's page; returns the confirmation's text. */
    static String buyFromSingerRow(int row) {
        Activity singer = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", "1"));
        final ListView list = (ListView) singer.findViewById(R.id.lv_song);
        // row is a child index, so that row must be laid out before it is clicked.
        assertTrue(Host.waitFor(() -> list.getChildCount() > row));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(row).findViewById(R.id.ll_download).performClick();
        // Positive confirms the purchase, and the returned text is the confirmation's message.
        return answer(before, DialogInterface.BUTTON_POSITIVE);
    }

    /** With no coins, a purchase leaves an unpaid order; waits for the backend's short-balance dialog. */
    static void leaveUnpaidOrder(BackendServer backend, String email, int row) {
        // With zero coins the purchase cannot be paid, so the backend keeps it as an unpaid order.
        backend.setCoins(email, 0);
        buyFromSingerRow(row);
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A second dialog, about the short balance, follows the confirmation; waiting for it makes
        // sure the order exists before the caller goes on.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm));
    }

    /** Clicks a view of a row and answers the dialog it opens; returns the dialog's text. */
    static String clickAndAnswer(ListView list, int row, int view, int button) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(row).findViewById(view).performClick();
        return answer(before, button);
    }

    static void pullToRefresh(Activity screen) {
        Host.pullDown(screen.findViewById(R.id.mSwipeRefresh));
    }

    static ListView orders(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_myorder);
    }

    @Test
    public void listsUnpaidOrdersAndReloadsOnPull() {
        Host.signIn("lapsed@example.com", "123456");
        Activity screen = open(MyOrder.class);
        // A user with no orders gets a hint toast instead of rows.
        waitForToast("您还没有任何订单哦,快去挑选心仪的伴奏吧!");

        leaveUnpaidOrder(backend, "lapsed@example.com", 0);
        // The pull loads the order made after the screen opened.
        pullToRefresh(screen);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));
        String row = Host.visibleTexts(orders(screen).getChildAt(0));
        // The row gives title, key and singer, then price, format, size and bitrate, and ends with
        // the download action.
        assertTrue(row, row.startsWith("《风中的歌》(原调)林晓雨\n4U币\nwav\n49.6M\n1411\n20"));
        assertTrue(row, row.endsWith("下载\n"));

        orders(screen).getChildAt(0).findViewById(R.id.up_2_key).performClick();
        assertTrue(Host.waitFor(() -> UtilModel.player.mediaPlayer.isPlaying()));
        // up_2_key plays the +2 clip of song 48 from the app's base URL.
        assertEquals(DataSource.toDataSource(ApiUtil.baseUrl + "/audition/48/2.wav"),
                shadowOf(UtilModel.player.mediaPlayer).getDataSource());
    }

    @Test
    public void payingAnOrderNeedsTheBalanceThenMovesItToMyAccompaniments() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com", 0);
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));

        // Paying asks first; confirming with zero coins gives the short-balance toast and leaves
        // the order listed.
        assertEquals("支付4U币购买《风中的歌》林晓雨(原调)",
                clickAndAnswer(orders(screen), 0, R.id.ll_down_music, DialogInterface.BUTTON_POSITIVE));
        waitForToast("U币余额不足: 购买《风中的歌》(原调)需要4U币,您的余额为0U币,订单已保存在我的订单中");
        assertEquals(1, orders(screen).getAdapter().getCount());

        backend.setCoins("demo@example.com", 10);
        clickAndAnswer(orders(screen), 0, R.id.ll_down_music, DialogInterface.BUTTON_POSITIVE);
        // With 10 coins the 4-coin order is paid, leaving 6, and the order leaves the list.
        waitForToast("购买成功! 扣除4U币,余额6U币");
        assertEquals(0, orders(screen).getAdapter().getCount());

        Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccompaniment.class).putExtra("myid", 1));
        final ListView online = (ListView) mine.findViewById(R.id.lv_onlinemusic);
        assertTrue(Host.waitFor(() -> online.getChildCount() == 1));
        // The paid song now shows in the online tab of the accompaniment screen.
        assertTrue(Host.visibleTexts(online).startsWith("《风中的歌》"));
    }

    @Test
    public void deleteAsksFirstAndAnOrderPaidMeanwhileGetsTheCodesMessage() {
        Host.signIn("demo@example.com", "123456");
        // Two orders are left, from rows 1 and 2 of the singer page.
        leaveUnpaidOrder(backend, "demo@example.com", 1);
        leaveUnpaidOrder(backend, "demo@example.com", 2);
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 2));

        // Negative cancels the delete, so both orders remain after idling.
        assertEquals("确定删除订单吗？", clickAndAnswer(orders(screen), 0, R.id.img_delete, DialogInterface.BUTTON_NEGATIVE));
        Host.idle();
        assertEquals(2, orders(screen).getAdapter().getCount());
        clickAndAnswer(orders(screen), 0, R.id.img_delete, DialogInterface.BUTTON_POSITIVE);
        waitForToast("订单删除成功");
        // The list shrinks once the delete call returns.
        assertTrue(Host.waitFor(() -> orders(screen).getAdapter().getCount() == 1));

        // The other order is paid from the singer's page while this list still shows it.
        backend.setCoins("demo@example.com", 100);
        buyFromSingerRow(1);
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("购买成功!")));
        clickAndAnswer(orders(screen), 0, R.id.img_delete, DialogInterface.BUTTON_POSITIVE);
        // Deleting an order that was paid elsewhere gets the backend's message; the list then
        // comes back empty, which gives the no-orders hint.
        waitForToast("订单已经删除或已经付款");
        waitForToast("您还没有任何订单哦,快去挑选心仪的伴奏吧!");
    }

    @Test
    public void signedOutTheOrderAndRecordScreensCloseAndOpenLogin() {
        // Both screens refuse a signed-out user in the same way.
        for (Class<? extends Activity> type : new Class[] {MyOrder.class, RecordsOfConsumption.class}) {
            Activity screen = open(type);
            assertEquals("请登录再使用此功能！", ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
            assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aServerErrorOrALostConnectionStopsTheOrderAndRecordSpinnersWithTheError() {
        Host.signIn("demo@example.com", "123456");
        String[] calls = {"fetchOrders", "getConsumptionRecords"};
        Class<?>[] types = {MyOrder.class, RecordsOfConsumption.class};
        for (int i = 0; i < calls.length; i++) {
            // The screen's load call fails with 500 on open; the spinner must stop, and the toast
            // carries the HTTP reason phrase.
            backend.failCall(calls[i], 500);
            Activity screen = open(types[i].asSubclass(Activity.class));
            final SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.mSwipeRefresh);
            assertTrue(Host.waitFor(() -> !refresh.isRefreshing()));
            assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());
            // The same call is then set with 0, and the pull must stop the spinner with exactly
            // one toast more than shown.
            backend.failCall(calls[i], 0);
            final int shown = ShadowToast.shownToastCount();
            pullToRefresh(screen);
            assertTrue(Host.waitFor(() -> !refresh.isRefreshing() && ShadowToast.shownToastCount() == shown + 1));
        }
    }

    @Test
    public void aServerErrorOnDeleteKeepsTheOrder() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com", 0);
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));
        backend.failCall("deleteOrder", 500);
        // The delete is confirmed but fails on the server, so the order stays in the adapter.
        clickAndAnswer(orders(screen), 0, R.id.img_delete, DialogInterface.BUTTON_POSITIVE);
        SingerInfoActivityTest.waitAWhile();
        assertEquals(1, orders(screen).getAdapter().getCount());
    }

    @Test
    public void anExpiredSessionOnRefreshLeavesTheListAsItsAdapter() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com", 0);
        Activity screen = open(MyOrder.class);
        assertTrue(Host.waitFor(() -> orders(screen).getChildCount() == 1));
        // An unknown token makes the reload fail, and the list must still show exactly as many
        // rows as its adapter holds.
        UserUtil.token = "expired";
        pullToRefresh(screen);
        SingerInfoActivityTest.waitAWhile();
        assertEquals(orders(screen).getAdapter().getCount(), orders(screen).getChildCount());
    }

    @Test
    public void anOrderScreenOpenedBeforeTheFirstHasItsOrdersLeavesEachItsOwnList() {
        Host.signIn("demo@example.com", "123456");
        leaveUnpaidOrder(backend, "demo@example.com", 0);
        // first is only created and stays unresumed while second opens fully; once first is
        // resumed, each list must show the one order on its own.
        ActivityController<MyOrder> first = Robolectric.buildActivity(MyOrder.class).create();
        Activity second = open(MyOrder.class);
        first.start().resume().visible();
        assertTrue(Host.waitFor(() -> orders(first.get()).getChildCount() == 1 && orders(second).getChildCount() == 1));
    }

    /** An unpaid order's row shows the bracketed part of its intro, or all of it when no 】 closes a 【. */
    @Test
    public void anUnpaidOrderRowShowsTheBracketedPartOfItsIntro() {
        // Each pair is an intro and the text expected in the row's tv_singer: a closed bracket
        // pair gives its inner text, an unclosed 【 keeps the whole intro, and an intro starting
        // with 】 also keeps the whole of it.
        String[][] cases = {{"a【b】c", "b"}, {"a【b", "a【b"}, {"】a【b】", "】a【b】"}};
        ArrayList<OrderNopayModel> orders = new ArrayList<>();
        for (String[] c : cases) {
            // Gson fills only id, key and intro, and every other field keeps its default.
            orders.add(new Gson().fromJson("{\"id\": \"1\", \"key\": \"0\", \"intro\": \"" + c[0] + "\"}", OrderNopayModel.class));
        }
        // Any launched activity serves as the adapter's context; the third argument is null here.
        OrderNoPayAdapter adapter = new OrderNoPayAdapter(open(Activity.class), orders, null);
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], ((TextView) adapter.getView(i, null, null).findViewById(R.id.tv_singer)).getText().toString());
        }
    }
}
