/*
 * Drives MainActivity2 through Robolectric against the backend from AppTestCase, covering its
 * three tabs, the menu popup, the version check, back-key handling, recreation and fragment
 * visibility callbacks. open builds and resumes a fresh activity and keeps its controller, so
 * tests can later send new intents, pause, resume or recreate it. Every step that starts backend
 * or posted work is followed by Host.idle or Host.waitFor before any assertion. assertTab checks
 * the three tab icons' background colours together with which content view is on screen.
 */
package using.com.using;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import stubs.host.Host;
import using.com.using.activity.ModifyPasswordActivity;
import using.com.using.activity.MyAccompaniment;
import using.com.using.activity.MyActivity;
import using.com.using.activity.MyBuyProcessActivity;
import using.com.using.activity.MyOrder;
import using.com.using.activity.MyTryListenActivity;
import using.com.using.activity.PersonalSetting;
import using.com.using.activity.Recharge;
import using.com.using.activity.RecordsOfConsumption;
import using.com.using.activity.SearchActivity;
import using.com.using.activity.SingerInfoActivityTest;
import using.com.using.fragement.BaseFragment;
import using.com.using.fragement.MyFragment;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainActivity2Test extends AppTestCase {

    private static final int GREEN = 0xff0bbe06;
    private static final int GREY = 0xff3b3a3a;

    /**
     * Set by open and used by tests to drive the lifecycle of the most recently opened screen;
     * each call to open replaces it.
     */
    private ActivityController<MainActivity2> controller;

    private MainActivity2 open() {
        // setup runs create through resume and makes the window visible, so views are measured and
        // can report isShown.
        controller = Robolectric.buildActivity(MainActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class)).setup();
        // Lets the requests and posted tasks started during creation run before the test looks at
        // any view.
        Host.idle();
        return controller.get();
    }

    private static int colour(MainActivity2 main, int id) {
        // Requires the view's background to be a ColorDrawable; any other drawable fails with
        // ClassCastException.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private void assertTab(MainActivity2 main, int green, View shown) {
        int[] icons = {R.id.iv_index, R.id.iv_tuijian, R.id.iv_wode};
        for (int i = 0; i < icons.length; i++) {
            // Only the icon at index green gets GREEN. For example, green = 1 expects iv_index
            // GREY, iv_tuijian GREEN and iv_wode GREY.
            assertEquals(i == green ? GREEN : GREY, colour(main, icons[i]));
        }
        // isShown needs the view and all of its ancestors to be visible, so it tells which tab's
        // content is on screen.
        assertTrue(shown.isShown());
    }

    @Test
    public void tabsSwitchContentAndColoursAndARelaunchWithIdSelectsItsTab() {
        MainActivity2 main = open();
        View home = main.findViewById(R.id.lv_index);
        assertTab(main, 0, home);

        main.findViewById(R.id.tuijian_layout).performClick();
        Host.idle();
        View recommend = main.findViewById(R.id.lv_recommend);
        assertTab(main, 1, recommend);
        assertFalse(home.isShown());

        main.findViewById(R.id.wode_layout).performClick();
        Host.idle();
        assertTab(main, 2, main.findViewById(R.id.pdfView));
        assertFalse(recommend.isShown());

        main.findViewById(R.id.index_layout).performClick();
        Host.idle();
        assertTab(main, 0, home);

        // MainActivity2 is singleTask: a start with "id" reaches the running screen as a new intent.
        controller.pause().newIntent(new Intent(main, MainActivity2.class).putExtra("id", 1)).resume();
        Host.idle();
        assertTab(main, 1, recommend);
        // Going back with id 0 proves the extra is read on every new intent, not only on the first
        // one.
        controller.pause().newIntent(new Intent(main, MainActivity2.class).putExtra("id", 0)).resume();
        Host.idle();
        assertTab(main, 0, home);
    }

    @Test
    public void recommendTabListsTheWordGroupsOpensTheirSearchAndRefreshes() {
        MainActivity2 main = open();
        main.findViewById(R.id.tuijian_layout).performClick();
        Host.idle();
        final ListView list = (ListView) main.findViewById(R.id.lv_recommend);
        // Waits until all six groups are listed and the first row's image has loaded, since the
        // image arrives after the rows.
        assertTrue(Host.waitFor(() -> list.getCount() == 6 && list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img_name)).getDrawable() != null));
        String texts = Host.visibleTexts(list);
        // The expected text has the first three group names one per line, so this checks both the
        // names and their order.
        assertTrue(texts, texts.startsWith("抒情慢歌\n男声精选\n民谣时光\n"));

        // Clicking position 2 must start SearchActivity carrying that group's search key in
        // "skey".
        shadowOf(list).performItemClick(2);
        // getNextStartedActivity takes the oldest queued started intent.
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("周远山", search.getStringExtra("skey"));

        // The list sits directly inside the SwipeRefreshLayout.
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        final Object before = list.getAdapter();
        Host.pullDown(refresh);
        // A new adapter instance shows that the refresh rebuilt the list instead of keeping the
        // old adapter, and the spinner must also have stopped.
        assertTrue(Host.waitFor(() -> list.getAdapter() != before && !refresh.isRefreshing()));
        assertEquals(6, list.getCount());
    }

    @Test
    public void tutorialTabTitlesItsPagesAndTogglesBetweenTheTwoTutorials() {
        MainActivity2 main = open();
        main.findViewById(R.id.wode_layout).performClick();
        Host.idle();
        TextView title = (TextView) main.findViewById(R.id.tv_title);
        TextView toggle = (TextView) main.findViewById(R.id.tv_other);
        // The first tutorial starts on page 1 of 4, and the toggle names the other tutorial.
        assertEquals("下载图文教程(滑动翻页) 第1页 /共4页", title.getText().toString());
        assertEquals("查看充值教程", toggle.getText().toString());

        toggle.performClick();
        Host.idle();
        assertEquals("充值图文教程(滑动翻页) 第1页 /共3页", title.getText().toString());
        assertEquals("查看下载教程", toggle.getText().toString());

        // A second toggle returns to the first tutorial, again on page 1.
        toggle.performClick();
        Host.idle();
        assertEquals("下载图文教程(滑动翻页) 第1页 /共4页", title.getText().toString());
        assertEquals("查看充值教程", toggle.getText().toString());
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        MainActivity2 main = open();
        int[] entries = {R.id.menu_home, R.id.menu_recommend, R.id.menu_mine, R.id.menu_account,
                R.id.menu_accompaniment, R.id.menu_order, R.id.menu_recharge, R.id.menu_records,
                R.id.menu_try_listen, R.id.menu_help, R.id.menu_setting, R.id.menu_password};
        // screens[i] is the screen expected for entries[i]; the first three entries all reopen
        // MainActivity2.
        Class<?>[] screens = {MainActivity2.class, MainActivity2.class, MainActivity2.class, MyActivity.class,
                MyAccompaniment.class, MyOrder.class, Recharge.class, RecordsOfConsumption.class,
                MyTryListenActivity.class, MyBuyProcessActivity.class, PersonalSetting.class, ModifyPasswordActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The popup is reopened on each round because clicking an entry must dismiss it.
            main.findViewById(R.id.ll_menu_show).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(entries[i]).performClick();
            assertFalse(menu.isShowing());
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < 3) {
                // The three tab entries pass their tab index as "id" (home 0, recommend 1, mine
                // 2), the same ids the first test sends.
                assertEquals(i, next.getIntExtra("id", -1));
            }
        }
    }

    @Test
    public void versionCheckShowsTheUpdateDialogOnlyForANewerBuild() {
        // The seed's versionCode is the installed build's.
        MainActivity2 main = open();
        final ListView home = (ListView) main.findViewById(R.id.lv_index);
        // The check is sent before the home tab's requests, so its reply is in once the list is.
        assertTrue(Host.waitFor(() -> home.getCount() > 1));
        // Runs anything the version reply posted before checking that no dialog appeared.
        Host.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A version code newer than the installed build makes the next open show the update
        // dialog.
        backend.setLatestVersionCode(2);
        main = open();
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // The positive button opens the backend's apk address with ACTION_VIEW.
        assertEquals(backend.url() + "/app/latest.apk", update.getDataString());

        main = open();
        // Comparing with the earlier dialog makes the wait end only on the new screen's own
        // dialog.
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // Declining the update finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceWarnsAndTwiceWithinTwoSecondsClosesTheApp() {
        MainActivity2 main = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After more than 2 s the next press only warns again.
        final long first = System.currentTimeMillis();
        // Polls until more than 2.1 s have passed, a margin beyond the two-second window.
        Host.waitFor(() -> System.currentTimeMillis() - first > 2100);
        // Clears recorded toasts so the next assertion sees only the warning from this press.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The press right after it ends the process; the test's JVM refuses the exit and sees the attempt.
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, including the later reset to null, so only
            // exiting is blocked.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Carries the status in the message so the exit code can be checked.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The app called System.exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removes the security manager even when an assertion fails, so later tests run
            // without it.
            System.setSecurityManager(null);
        }
        // finish must have been called before the exit attempt.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWhileTheSharedScrollViewIsHiddenShowsItAgainAndNeitherWarnsNorExits() {
        MainActivity2 main = open();
        View shared = new View(main);
        shared.setVisibility(View.GONE);
        // UtilModel.scrollView is static, so it is set here and cleared in finally to keep it from
        // reaching other tests.
        UtilModel.scrollView = shared;
        try {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Both down and up are sent, so the checks hold after a full key press.
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(View.VISIBLE, shared.getVisibility());
            // No toast at all shows the press-twice-to-exit handling was skipped.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
        } finally {
            UtilModel.scrollView = null;
        }
    }

    @Test
    public void aRecreatedScreenReusesItsRestoredTabsAndDestroyedOnesStopTheirTimer() {
        MainActivity2 main = open();
        main.findViewById(R.id.tuijian_layout).performClick();
        Host.idle();
        // Read by reflection before recreate, because the old instance is destroyed afterwards.
        Timer timer = ReflectionHelpers.getField(main, "timer");
        controller.recreate();
        Host.idle();
        main = controller.get();
        // Two children are expected: the home and recommend fragments restored from saved state,
        // with no copies added on top.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.content)).getChildCount());
        // The recreated screen starts on the home tab even though recommend had been selected.
        assertTab(main, 0, main.findViewById(R.id.lv_index));
        assertFalse(main.findViewById(R.id.lv_recommend).isShown());
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled, so if
            // scheduling succeeds the destroyed screen left its timer running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the destroyed screen's timer still runs");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void recommendTabEndsItsSpinnerWithTheErrorOnAnErrorReply() {
        // getRecommendWords is set to fail with status 500 before the screen opens.
        backend.failCall("getRecommendWords", 500);
        MainActivity2 main = open();
        main.findViewById(R.id.tuijian_layout).performClick();
        Host.idle();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.lv_recommend).getParent();
        assertTrue(Host.waitFor(() -> !refresh.isRefreshing()
                && "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void theAccountFragmentOutlivesAnErrorReplyAndShowsTheAccountOnTheNextResume() {
        Host.signIn("demo@example.com", "123456");
        backend.failCall("getUserInfo", 500);
        MainActivity2 main = open();
        // commitNow adds the fragment synchronously, so its first user-info request goes out while
        // the failure is still set.
        main.getFragmentManager().beginTransaction().add(R.id.content, new MyFragment()).commitNow();
        // Gives the failed reply time to arrive; the fragment must outlive it.
        SingerInfoActivityTest.waitAWhile();
        // From here the test expects getUserInfo replies to succeed.
        backend.failCall("getUserInfo", -1);
        // The pause/resume cycle makes the fragment ask again, and the new reply fills in the
        // coins.
        controller.pause().resume();
        final TextView coins = (TextView) main.findViewById(R.id.u_money);
        assertTrue(Host.waitFor(() -> "100".equals(coins.getText().toString())));
    }

    public static class ShownTab extends BaseFragment {
        /**
         * Records each visibility callback in call order.
         */
        final List<Boolean> shown = new ArrayList<>();

        @Override
        protected void onVisibilityChanged(boolean visible) {
            shown.add(visible);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare view is enough, since only the callbacks matter.
            return new View(getActivity());
        }
    }

    @Test
    public void aBaseFragmentHearsItIsShownAgainWhenItsViewIsRebuilt() {
        ShownTab tab = new ShownTab();
        FragmentManager fragments = open().getFragmentManager();
        fragments.beginTransaction().add(R.id.content, tab).commitNow();
        // Detaching and attaching destroy and rebuild the fragment's view; the rebuilt view must
        // report true again.
        fragments.beginTransaction().detach(tab).commitNow();
        fragments.beginTransaction().attach(tab).commitNow();
        tab.setUserVisibleHint(false);
        // The exact list means detaching reports nothing and only the hint change reports false.
        assertEquals(Arrays.asList(true, true, false), tab.shown);
    }
}
