/*
 * Buys accompaniments through a stub backend that keeps U-coin balances and orders per account,
 * starting either from the player page opened by the play bar or from a home row's download
 * button. Each flow clicks a button, waits with dialogAfter for the alert it leads to, and presses
 * the positive button with yes or pressYes. The backend then answers with a success toast, a
 * recharge offer or a login offer. Prices and remaining VIP counts are read from dialog and toast
 * text, and balances from backend.coins.
 */
package using.com.using.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.activity.Login;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyActivity;
import using.com.using.activity.MyOrder;
import using.com.using.activity.Recharge;
import using.com.using.activity.SingerInfoActivityTest;
import using.com.using.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying an accompaniment with U-coins from the player page and from a home row. The backend keeps orders and
 * balances for the whole class, so each test sets the balance it spends or buys as a user of its own.
 */
public class PurchaseTest extends AppTestCase {

    /**
     * Set by homeRow. previewAt uses it to find the first row again, so homeRow must run first.
     */
    private ListView list;
    /**
     * Set by openPageAt. It stays null in tests that never open the page, which the teardown
     * checks.
     */
    private Activity pager;

    /** The player page's timer outlives the page: ended here so that it runs on into no later test. */
    @After
    public void endThePagesTimer() {
        if (pager != null) {
            ((Timer) ReflectionHelpers.getField(pager, "timer")).cancel();
        }
    }

    /**
     * Launches a new main screen on every call and returns its first song row after the header.
     * The idle makes sure the rows are laid out, so that child exists.
     */
    private View homeRow() {
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        list = (ListView) main.findViewById(R.id.lv_index);
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
        Host.idle();
        return list.getChildAt(list.getHeaderViewsCount());
    }

    /** Previews the first home row at a key of its panel and waits for the reply. */
    private void previewAt(int key) {
        homeRow().findViewById(R.id.ll_gaidiao).performClick();
        Host.idle();
        // The key is looked up again on the first row as laid out after the idle, not on the view
        // that homeRow returned.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(key).performClick();
        // The loading dialog closes once the preview reply has been handled.
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing()));
    }

    /** Previews at key, then opens the player page from the play bar. */
    private void openPageAt(int key) {
        previewAt(key);
        // The play bar is in the main window and is reached through the list's root view. follow
        // returns the activity that the click started.
        list.getRootView().findViewById(R.id.musicpager).performClick();
        pager = Host.follow();
    }

    /** Does action and returns the alert dialog it leads to, once shown. */
    private static AlertDialog dialogAfter(Runnable action) {
        // Recording the latest dialog before the action lets the wait tell a new dialog from one
        // that was already there. If the action shows no new dialog, the assertion fails after the
        // wait.
        final Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's positive button on the thread that shows the dialog, as a touch would. */
    private static Runnable yes(AlertDialog dialog) {
        final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Posting the click queues it on the main looper instead of running it on the caller's
        // stack, so the dialog's listener runs as it would after a real touch. Returning a
        // Runnable lets the press be passed to dialogAfter as its action.
        return () -> button.post(button::performClick);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void waitForToast(final String text) {
        assertTrue(text, Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Presses the dialog's positive button and returns the intent of the screen it starts. */
    private static Intent pressYes(AlertDialog dialog) {
        yes(dialog).run();
        // peek waits for the start without consuming it, so the get on the next line pops that
        // same intent.
        assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPurchaseOnThePlayerPageLowersTheBalanceAndListsTheSongAtItsKey() {
        Host.signIn("demo@example.com", "123456");
        // Setting the balance first makes the price of 4 leave exactly 100 - 4 = 96.
        backend.setCoins("demo@example.com", 100);
        openPageAt(R.id.up_2_key);
        AlertDialog confirm = dialogAfter(pager.findViewById(R.id.iv_single_download)::performClick);
        // The confirmation names the price, the song, the key chosen in the panel and the singers.
        // Its key label follows the key that was previewed.
        assertEquals("已试听满意!确定支付4U币购买《风中的歌》(升2半音)林晓雨 陈默 ", message(confirm));
        yes(confirm).run();
        waitForToast("购买成功! 扣除4U币,余额96U币");
        assertEquals(96, backend.coins("demo@example.com"));

        // myid 1 opens the list of bought online accompaniments. It is the same extra that a row's
        // bought dialog passes later in the next test.
        Activity mine = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyAccompaniment.class).putExtra("myid", 1));
        final ListView online = (ListView) mine.findViewById(R.id.lv_onlinemusic);
        assertTrue(Host.waitFor(() -> online.getChildCount() == 1));
        assertTrue(Host.visibleTexts(online).startsWith("《风中的歌》\n(升2半音)\n"));
    }

    @Test
    public void aRowOffersMyAccompanimentsOnlyAtAKeyAlreadyBought() {
        // This account ends with 6 coins after paying 4, so it held 10 before the first purchase.
        Host.signIn("lapsed@example.com", "123456");
        View row = homeRow();
        AlertDialog confirm = dialogAfter(row.findViewById(R.id.ll_download)::performClick);
        assertEquals("已试听满意!确定支付4U币购买《风中的歌》(原调)林晓雨 陈默 ", message(confirm));
        yes(confirm).run();
        waitForToast("购买成功! 扣除4U币,余额6U币");

        // A second download at the same key is recognised as already bought and offers the owned
        // list instead of a price.
        AlertDialog bought = dialogAfter(row.findViewById(R.id.ll_download)::performClick);
        assertEquals("可直接下载已支付伴奏", message(bought));
        Intent next = pressYes(bought);
        assertEquals(MyAccompaniment.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("myid", 0));

        // After a preview at lower 2, the same row offers a new purchase, so ownership is tracked
        // per key.
        previewAt(R.id.lower_2_key);
        assertEquals("已试听满意!确定支付4U币购买《风中的歌》(降2半音)林晓雨 陈默 ",
                message(dialogAfter(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ll_download)::performClick)));
    }

    @Test
    public void aShortBalanceOffersRechargeAndLeavesTheOrderUnpaid() {
        Host.signIn("demo@example.com", "123456");
        backend.setCoins("demo@example.com", 3);
        openPageAt(R.id.original);
        // The inner dialogAfter waits for the confirmation and yes confirms it. The outer
        // dialogAfter then waits for the shortfall alert that confirming leads to.
        AlertDialog shortOf = dialogAfter(yes(dialogAfter(pager.findViewById(R.id.iv_single_download)::performClick)));
        assertEquals("U币余额不足: 购买《风中的歌》(原调)需要4U币,您的余额为3U币,订单已保存在我的订单中", message(shortOf));
        assertEquals(Recharge.class.getName(), pressYes(shortOf).getComponent().getClassName());
        // With 3 coins against a price of 4, the order is saved unpaid and the balance stays at 3.
        assertEquals(3, backend.coins("demo@example.com"));

        final Activity orders = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrder.class));
        assertTrue(Host.waitFor(() -> ((ListView) orders.findViewById(R.id.lv_myorder)).getChildCount() == 1));
        assertTrue(Host.visibleTexts(orders.findViewById(R.id.lv_myorder)).startsWith("《风中的歌》(原调)"));
    }

    @Test
    public void signedOutThePlayerPageOffersLogin() {
        // Nobody is signed in, so the download on the player page asks for a login before any
        // price is shown.
        openPageAt(R.id.original);
        AlertDialog signIn = dialogAfter(pager.findViewById(R.id.iv_single_download)::performClick);
        assertEquals("您尚未登录", message(signIn));
        assertEquals(Login.class.getName(), pressYes(signIn).getComponent().getClassName());
    }

    @Test
    public void aNormalMemberAfterAVipIsOfferedTheSongAtItsPrice() {
        // Opening the account screen as the VIP sets the static MyActivity.vipAvailable. The later
        // sign-in as a normal member checks that this leftover flag does not drop the price for
        // that account.
        Host.signIn("vip@example.com", "123456");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        assertTrue(Host.waitFor(() -> MyActivity.vipAvailable));
        Host.signIn("demo@example.com", "123456");
        final TextView coins = (TextView) Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class))
                .findViewById(R.id.u_money);
        // Seeing 100 shows that the account screen has loaded the normal member's own data before
        // the row is tried.
        assertTrue(Host.waitFor(() -> "100".equals(coins.getText().toString())));
        AlertDialog confirm = dialogAfter(homeRow().findViewById(R.id.ll_download)::performClick);
        assertEquals("已试听满意!确定支付4U币购买《风中的歌》(原调)林晓雨 陈默 ", message(confirm));
    }

    @Test
    public void anAvailableVipIsOfferedTheSongWithoutAPriceAndKeepsItsCoins() {
        Host.signIn("vip@example.com", "123456");
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyActivity.class));
        assertTrue(Host.waitFor(() -> MyActivity.vipAvailable));
        AlertDialog confirm = dialogAfter(homeRow().findViewById(R.id.ll_download)::performClick);
        // For an available VIP the confirmation omits the price. Confirming uses up one VIP
        // download, and the balance stays at 20.
        assertEquals("已试听满意!确定购买《风中的歌》(原调)林晓雨 陈默 ", message(confirm));
        yes(confirm).run();
        waitForToast("购买成功! 已使用VIP下载次数,剩余94次");
        assertEquals(20, backend.coins("vip@example.com"));
    }

    @Test
    public void aDownloadFromARowOrThePlayerPageSurvivesACheckTheServerFails() {
        Host.signIn("demo@example.com", "123456");
        // The purchase check fails, so neither download path may open a dialog. Each path is
        // compared with the latest dialog from just before its own click.
        backend.failCall("checkPurchase", 500);
        View row = homeRow();
        Dialog before = ShadowDialog.getLatestDialog();
        row.findViewById(R.id.ll_download).performClick();
        SingerInfoActivityTest.waitAWhile();
        assertEquals(before, ShadowDialog.getLatestDialog());
        openPageAt(R.id.original);
        before = ShadowDialog.getLatestDialog();
        pager.findViewById(R.id.iv_single_download).performClick();
        SingerInfoActivityTest.waitAWhile();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
