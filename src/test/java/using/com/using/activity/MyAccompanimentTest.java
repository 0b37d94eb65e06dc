/*
 * Checks the purchased-accompaniment screen with its local and online tabs: a purchase made on the
 * singer page appears in the online list, downloads into the app's external files folder, then
 * plays and is shared from the local tab. The static helpers build the screen's intent with the
 * myid extra that picks the tab, report which fragment sits in main_frame_layout, and read a
 * view's visible texts. MyOrderTest's helpers make the purchases and pulls. A tab's state shows
 * both in the fragment class and in the label colours: white for the chosen tab, dark gray for the
 * other.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Timer;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.fragement.LocalMusicFragment;
import using.com.using.fragement.OnlineMusicFragment;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static using.com.using.activity.MyOrderTest.waitForToast;

public class MyAccompanimentTest extends AppTestCase {

    static Intent mine(int myid) {
        // myid 1 opens the online tab and 0 the local one, as the tab tests assert.
        return new Intent(RuntimeEnvironment.getApplication(), MyAccompaniment.class).putExtra("myid", myid);
    }

    static Class<?> shownTab(Activity screen) {
        // A null fragment would throw here, so callers idle after a tab change before asking.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.main_frame_layout).getClass();
    }

    static String texts(Activity screen, int id) {
        return Host.visibleTexts(screen.findViewById(id));
    }

    @Test
    public void boughtTrackDownloadsThenPlaysAndSharesFromTheLocalTab() {
        Host.signIn("demo@example.com", "123456");
        MyOrderTest.buyFromSingerRow(0);
        // The demo account starts at 100 coins and the song costs 4, which leaves 96.
        waitForToast("购买成功! 扣除4U币,余额96U币");

        Activity screen = Host.launch(mine(1));
        final ListView online = (ListView) screen.findViewById(R.id.lv_onlinemusic);
        assertTrue(Host.waitFor(() -> online.getChildCount() == 1));
        assertTrue(texts(screen, R.id.lv_onlinemusic), texts(screen, R.id.lv_onlinemusic)
                .startsWith("《风中的歌》\n(原调)\n林晓雨 陈默 \n4U币\nwav\n49.6M\n1411\n20"));
        online.getChildAt(0).findViewById(R.id.ll_download).performClick();
        waitForToast("下载完成,可在本地伴奏中播放");
        // The saved file is named with the song id, an underscore, then the title and key.
        File file = new File(screen.getExternalFilesDir(null), "1_风中的歌(原调).wav");
        // A WAV header alone is 44 bytes, so a longer file holds audio data as well.
        assertTrue(file.length() > 44);

        screen.findViewById(R.id.tv_item_one).performClick();
        // Idling lets the local fragment list the downloaded file before its text is read.
        Host.idle();
        ListView local = (ListView) screen.findViewById(R.id.lv_localmusic);
        assertEquals("1_风中的歌(原调)\n播放\n分享\n", texts(screen, R.id.lv_localmusic));
        local.getChildAt(0).findViewById(R.id.ll_bofang).performClick();
        // Gives the player a second of idle time to start the local file.
        Host.idleFor(1000);
        assertTrue(UtilModel.player.mediaPlayer.isPlaying());
        assertEquals("1_风中的歌(原调).wav", ((TextView) screen.findViewById(R.id.play_bar_title)).getText().toString());
        screen.findViewById(R.id.musicpager).performClick();
        Activity pager = Host.follow();
        // The player page drops the id and underscore that the play bar shows.
        assertEquals("风中的歌(原调).wav", ((TextView) pager.findViewById(R.id.music_pager_song_name)).getText().toString());
        // The player page's progress timer outlives it; stopped so that it ticks into no later test.
        ((Timer) ReflectionHelpers.getField(pager, "timer")).cancel();

        local.getChildAt(0).findViewById(R.id.ll_share).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND whose stream is the downloaded
        // file's Uri.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void emptyTabsShowTheCodesHintsAndAPullReloadsTheOnlineTab() {
        Host.signIn("lapsed@example.com", "123456");
        Activity screen = Host.launch(mine(1));
        // A user with no purchases gets a hint toast instead of rows.
        waitForToast("您还没有购买任何伴奏哦,快去挑选心仪的伴奏吧!");

        backend.setCoins("lapsed@example.com", 10);
        MyOrderTest.buyFromSingerRow(0);
        // 10 coins minus the 4-coin price leaves 6.
        waitForToast("购买成功! 扣除4U币,余额6U币");
        // The screen loaded before this purchase, and the pull makes the online tab load it.
        MyOrderTest.pullToRefresh(screen);
        final ListView online = (ListView) screen.findViewById(R.id.lv_onlinemusic);
        assertTrue(Host.waitFor(() -> online.getChildCount() == 1));

        screen.findViewById(R.id.tv_item_one).performClick();
        Host.idle();
        // Nothing has been downloaded for this user, so the local list is empty and its hint is
        // visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_nonehint).getVisibility());
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_localmusic)).getCount());
    }

    @Test
    public void theMarkedTabIsTheShownOneWhenTheScreenResumes() {
        Host.signIn("demo@example.com", "123456");
        // Built with no myid extra.
        ActivityController<MyAccompaniment> controller = Robolectric.buildActivity(MyAccompaniment.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccompaniment.class)).setup();
        MyAccompaniment screen = controller.get();
        TextView local = (TextView) screen.findViewById(R.id.tv_item_one);
        TextView online = (TextView) screen.findViewById(R.id.tv_item_two);
        online.performClick();
        // After a full stop-and-restart cycle, the shown fragment and the white label agree on the
        // local tab, even though online was clicked before.
        controller.pause().stop().restart().start().resume();
        Host.idle();
        assertEquals(LocalMusicFragment.class, shownTab(screen));
        assertEquals(Color.WHITE, local.getCurrentTextColor());
        assertEquals(Color.DKGRAY, online.getCurrentTextColor());

        // A new intent with myid 1 moves both the marking and the fragment to online on resume.
        controller.pause().newIntent(mine(1)).resume();
        Host.idle();
        assertEquals(Color.WHITE, online.getCurrentTextColor());
        assertEquals(Color.DKGRAY, local.getCurrentTextColor());
    }

    @Test
    public void tabsFollowClicksAndMyidAndSignedOutOpensLogin() {
        Activity signedOut = Host.launch(mine(1));
        // Signed out, the screen starts Login, shows a toast and finishes itself.
        assertEquals(Login.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请登录再使用此功能！", ShadowToast.getTextOfLatestToast());
        assertTrue(signedOut.isFinishing());

        Host.signIn("demo@example.com", "123456");
        // mine(0) asks for the local tab.
        ActivityController<MyAccompaniment> controller = Robolectric.buildActivity(MyAccompaniment.class, mine(0)).setup();
        Host.idle();
        MyAccompaniment screen = controller.get();
        assertEquals(LocalMusicFragment.class, shownTab(screen));
        TextView local = (TextView) screen.findViewById(R.id.tv_item_one);
        TextView online = (TextView) screen.findViewById(R.id.tv_item_two);
        assertEquals(Color.WHITE, local.getCurrentTextColor());

        // Each tab click swaps the fragment and the label colours together.
        online.performClick();
        Host.idle();
        assertEquals(OnlineMusicFragment.class, shownTab(screen));
        assertEquals(Color.WHITE, online.getCurrentTextColor());
        assertEquals(Color.DKGRAY, local.getCurrentTextColor());
        local.performClick();
        Host.idle();
        assertEquals(LocalMusicFragment.class, shownTab(screen));

        // singleTop: Android pauses the screen, hands it the new intent and resumes it.
        controller.pause().newIntent(mine(1)).resume();
        Host.idle();
        assertEquals(OnlineMusicFragment.class, shownTab(screen));
    }

    @Test
    public void theOnlineTabEndsItsSpinnerWithTheErrorOnAnErrorReply() {
        Host.signIn("demo@example.com", "123456");
        // The 500 fails the online load, and the toast carries the HTTP reason phrase.
        backend.failCall("getMyAccompaniments", 500);
        Activity screen = Host.launch(mine(1));
        // The spinner belongs to the SwipeRefreshLayout that is the online list's parent.
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.findViewById(R.id.lv_onlinemusic).getParent();
        assertTrue(Host.waitFor(() -> !refresh.isRefreshing()
                && "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
    }
}
