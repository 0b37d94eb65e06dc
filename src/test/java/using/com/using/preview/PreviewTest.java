/*
 * Holds the home activity in an ActivityController so that a test can drive its pause, stop,
 * restart and resume. The helpers read shared static state: Util.loadingView, UtilModel.player,
 * keyOffset, positionMs and durationMs. Each check therefore sees whatever the last preview left
 * there. Every test calls openHome first, because the other helpers depend on the fields it sets.
 */
package using.com.using.preview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.util.ApiUtil;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Previews from the home tab's rows and the play bar at the bottom of the screen. */
public class PreviewTest extends AppTestCase {

    private ActivityController<MainActivity2> home;
    private ListView list;

    private void openHome() {
        home = Robolectric.buildActivity(MainActivity2.class).setup();
        list = (ListView) home.get().findViewById(R.id.lv_index);
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
    }

    /**
     * Idles first, so the list has laid out any change from the last click, then returns the i-th
     * song row after the header. It returns null for a row that is not laid out.
     */
    private View row(int i) {
        Host.idle();
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    /** Taps a key of a row's open panel (or its play icon) and waits until the preview plays. */
    private static void tapAndPlay(View key) {
        key.performClick();
        // This is checked right after the click, before any idle, so the click itself must open
        // the loading dialog. The wait then ends only when the dialog is closed and the player is
        // playing.
        assertTrue(Util.loadingView.isShowing());
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing() && UtilModel.player.mediaPlayer.isPlaying()));
    }

    /**
     * Returns the resource id that the image's current drawable was created from, so a key's
     * normal icon and its clicked icon can be told apart.
     */
    private static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the colour of the row's left stripe. The first test expects 0xFF00CC00 on the playing
     * row and 0xFFFFFFFF on the other rows.
     */
    private int mark(int i) {
        return ((ColorDrawable) row(i).findViewById(R.id.left_shu).getBackground()).getColor();
    }

    private String bar() {
        return ((TextView) home.get().findViewById(R.id.play_bar_title)).getText().toString();
    }

    @Test
    public void aKeyOfARowPlaysTheSongAtThatKeyAndMarksTheRow() {
        openHome();
        // Opens row 0's key panel so that its key buttons can be tapped.
        row(0).findViewById(R.id.ll_gaidiao).performClick();
        tapAndPlay(row(0).findViewById(R.id.up_2_key));
        // The up-2 key must play file 2.wav under /audition/48/ on the stub backend, and the bar
        // title lists the song and its singers.
        assertEquals(DataSource.toDataSource(backend.url() + "/audition/48/2.wav"),
                shadowOf(UtilModel.player.mediaPlayer).getDataSource());
        assertEquals("风中的歌 - 林晓雨 陈默", bar());
        assertEquals(R.mipmap.tone_2_click, image(row(0), R.id.up_2_key));
        assertEquals(0xFF00CC00, mark(0));
        assertEquals(0xFFFFFFFF, mark(1));

        tapAndPlay(row(0).findViewById(R.id.lower_1_key));
        // Lower 1 sets the shared key offset to "-1". The key pressed before it goes back to its
        // normal icon, and the mark stays on row 0.
        assertEquals("-1", UtilModel.keyOffset);
        assertEquals(R.mipmap.reduce_1_click, image(row(0), R.id.lower_1_key));
        assertEquals(R.mipmap.tone_2, image(row(0), R.id.up_2_key));
        assertEquals(0xFF00CC00, mark(0));

        // Playing another row from its play icon uses offset "0" and moves the mark from row 0 to
        // row 1.
        tapAndPlay(row(1).findViewById(R.id.play_img));
        assertEquals("0", UtilModel.keyOffset);
        assertEquals(0xFFFFFFFF, mark(0));
        assertEquals(0xFF00CC00, mark(1));
    }

    @Test
    public void onlyOneRowKeepsItsKeyPanelOpen() {
        openHome();
        row(0).findViewById(R.id.ll_gaidiao).performClick();
        // isShown is true only when the panel and all its parents are visible, so a closed panel
        // reads false.
        assertTrue(row(0).findViewById(R.id.update_diao_layout).isShown());
        row(1).findViewById(R.id.ll_gaidiao).performClick();
        assertFalse(row(0).findViewById(R.id.update_diao_layout).isShown());
        assertTrue(row(1).findViewById(R.id.update_diao_layout).isShown());
        assertEquals(R.mipmap.updatediao_click, image(row(1), R.id.gaidiao));
        // A second tap on the open row's button closes its panel and restores the button's normal
        // icon.
        row(1).findViewById(R.id.ll_gaidiao).performClick();
        assertFalse(row(1).findViewById(R.id.update_diao_layout).isShown());
        assertEquals(R.mipmap.updatediao, image(row(1), R.id.gaidiao));
    }

    @Test
    public void thePlayBarTogglesPlaybackAndShowsTheTruncatedPercentage() {
        openHome();
        ProgressBar progress = (ProgressBar) home.get().findViewById(R.id.index_simulation_seekbar);
        tapAndPlay(row(0).findViewById(R.id.play_img));
        // Lets two seconds of playback pass, so the saved position checked later is at least 2000
        // ms.
        Host.idleFor(2000);
        View icon = home.get().findViewById(R.id.control_play);
        icon.performClick();
        assertFalse(UtilModel.player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_index_bofang2, image(home.get().getWindow().getDecorView(), R.id.control_play));
        // Zeroing the bar first means the value read after the lifecycle round trip must have been
        // written on restart, from the saved position and duration.
        progress.setProgress(0);
        home.pause().stop().restart().resume();
        assertTrue(UtilModel.positionMs >= 2000 && UtilModel.durationMs == 3000);
        // The percentage is truncated by integer division. For example, at 2500 ms of 3000: 2500 *
        // 100 / 3000 = 83.
        assertEquals(UtilModel.positionMs * 100 / 3000, progress.getProgress());

        icon.performClick();
        assertTrue(UtilModel.player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_index_zanting2, image(home.get().getWindow().getDecorView(), R.id.control_play));
    }

    @Test
    public void thePlayBarSaysNothingIsPlayingBeforeAPreview() {
        openHome();
        // Nothing has been previewed yet, so opening the player page only toasts and starts no
        // activity.
        home.get().findViewById(R.id.musicpager).performClick();
        assertEquals("当前没有播放歌曲", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void aFailedPreviewStillClosesTheLoadingDialog() {
        openHome();
        // Pointing the base URL at a missing path makes the preview request get a 404. Its reason
        // phrase is toasted and the bar title stays empty.
        ApiUtil.baseUrl = backend.url() + "/nowhere";
        row(0).findViewById(R.id.play_img).performClick();
        assertTrue(Util.loadingView.isShowing());
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing()));
        assertFalse(UtilModel.player.mediaPlayer.isPlaying());
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("", bar());
    }
}
