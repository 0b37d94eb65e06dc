/*
 * Drives the player page in Robolectric, with songs reaching it from a home-list row, from the
 * singer page, or as a local track set straight into UtilModel.currentMusic. Each test checks the
 * page's labels, key panel, seek bar and the shared MediaPlayer in UtilModel.player. The helpers
 * share the fields main and pager, so homeRow must run before main is read, and pager must be set
 * before text, keyColour or openKeyPanel are used. Song data, the photo and the preview all arrive
 * asynchronously, so checks go through Host.waitFor, and the @After hook cancels the page's timer.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.model.auto.Music;
import using.com.using.util.Util;
import using.com.using.util.UtilModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicPagerTest extends AppTestCase {

    private Activity main;
    private Activity pager;

    /** The page's timer outlives it; stopped so it cannot tick into the next test. */
    @After
    public void stopThePagesTimer() {
        if (pager != null) {
            ((Timer) ReflectionHelpers.getField(pager, "timer")).cancel();
        }
    }

    /** Opens the home tab and returns its first song row. */
    private View homeRow() {
        main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
        final ListView list = (ListView) main.findViewById(R.id.lv_index);
        // The list must have more than one item before the first song row is read; header views
        // count as children, so that row sits at index getHeaderViewsCount().
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
        return list.getChildAt(list.getHeaderViewsCount());
    }

    private static void waitForPreview() {
        // A preview counts as started only once the loading dialog is gone and the shared player
        // reports playing; the dialog shows while a clip is fetched, as the key test asserts right
        // after a key click.
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing() && UtilModel.player.mediaPlayer.isPlaying()));
    }

    private String text(int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    /** The colour of a key's label in the page's key panel (tags "-4".."4"). */
    private int keyColour(String key) {
        // The panel holds one child per key, tagged with its signed offset, and each child holds a
        // label tagged "fontView"; the lit key's label is 0xFF00CC00 and the others are
        // 0xFF000000.
        return ((TextView) pager.findViewById(R.id.one_song_pager_gaidiao).findViewWithTag(key).findViewWithTag("fontView"))
                .getCurrentTextColor();
    }

    private void openKeyPanel() {
        pager.findViewById(R.id.one_song_pager_gaidiao_button).performClick();
        // isShown also needs every parent to be visible, so this fails if the button did not open
        // the panel.
        assertTrue(pager.findViewById(R.id.one_song_pager_gaidiao).isShown());
    }

    @Test
    public void aPreviewFromAHomeRowReachesThePlayerPageWithItsSongAndKey() {
        View row = homeRow();
        // ll_gaidiao opens the row's own key choices, and idling lets them appear before up_2_key,
        // the +2 key, is clicked.
        row.findViewById(R.id.ll_gaidiao).performClick();
        Host.idle();
        row.findViewById(R.id.up_2_key).performClick();
        waitForPreview();
        final ProgressBar bar = (ProgressBar) main.findViewById(R.id.index_simulation_seekbar);
        // The home bar must already have moved, so that the page opened next takes over a preview
        // that is already playing.
        assertTrue(Host.waitFor(() -> bar.getProgress() > 0));

        main.findViewById(R.id.musicpager).performClick();
        pager = Host.follow();
        assertEquals(MusicPager.class, pager.getClass());
        // Eight labels are joined with "|" so that a single assertion reports every mismatch at
        // once.
        assertEquals("风中的歌|林晓雨 陈默 |49.6M|wav|1411|00:04:55|04:55|售价：普通会员4U币 VIP会员可免费下载",
                text(R.id.music_pager_song_name) + "|" + text(R.id.music_pager_singer_name) + "|" + text(R.id.file_size) + "|"
                + text(R.id.file_type) + "|" + text(R.id.bitrate) + "|" + text(R.id.duration) + "|" + text(R.id.count_time)
                + "|" + text(R.id.tv_ucoin_info));
        final ImageView photo = (ImageView) pager.findViewById(R.id.iv_music_singer);
        // The photo loads asynchronously; one pixel must match a fixed opaque colour, which proves
        // the decoded image was set and not a placeholder.
        assertTrue(Host.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFE53935));
        final SeekBar seek = (SeekBar) pager.findViewById(R.id.music_progress);
        // The seek range comes from the preview's length: with a max of 3 and progress 2 the clock
        // reads 00:02, so one step is one second.
        assertTrue(Host.waitFor(() -> text(R.id.current_time).equals("00:02") && seek.getProgress() == 2 && seek.getMax() == 3));

        openKeyPanel();
        // The key chosen on the home row (+2) is the one lit on the page, and the original key 0
        // is not.
        assertEquals(0xFF00CC00, keyColour("2"));
        assertEquals(0xFF000000, keyColour("0"));
    }

    @Test
    public void anotherKeyOnThePageIsPlayedAndLitAndBackClosesThePanelFirst() {
        homeRow().findViewById(R.id.song_name).performClick();
        pager = Host.follow();
        waitForPreview();
        openKeyPanel();
        // Opened from the song name with no key chosen, the preview is in the original key 0.
        assertEquals(0xFF00CC00, keyColour("0"));

        // Choosing a key hides the panel at once and shows the loading dialog until the new clip
        // plays.
        pager.findViewById(R.id.lower_3_key).performClick();
        assertFalse(pager.findViewById(R.id.one_song_pager_gaidiao).isShown());
        assertTrue(Util.loadingView.isShowing());
        waitForPreview();
        // The clip's URL puts the song id before the key, which is -3 here.
        assertEquals(DataSource.toDataSource(backend.url() + "/audition/48/-3.wav"),
                shadowOf(UtilModel.player.mediaPlayer).getDataSource());
        openKeyPanel();
        assertEquals(0xFF00CC00, keyColour("-3"));
        assertEquals(0xFF000000, keyColour("0"));

        // The first back press only closes the open panel; the second finishes the page.
        pager.onBackPressed();
        assertFalse(pager.findViewById(R.id.one_song_pager_gaidiao).isShown());
        assertFalse(pager.isFinishing());
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
    }

    @Test
    public void draggingTheBarSeeksAndTheCoverTogglesPlayback() {
        homeRow().findViewById(R.id.song_name).performClick();
        pager = Host.follow();
        waitForPreview();
        final SeekBar seek = (SeekBar) pager.findViewById(R.id.music_progress);
        assertTrue(Host.waitFor(() -> seek.getMax() == 3));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        // The listener is called by hand around setProgress, the way a finger's press and release
        // would call it.
        drag.onStartTrackingTouch(seek);
        seek.setProgress(2);
        drag.onStopTrackingTouch(seek);
        Host.idle();
        // Progress 2 has to land at 2000 ms or later in the player, which matches one second per
        // step.
        assertTrue(UtilModel.player.mediaPlayer.getCurrentPosition() >= 2000);

        View cover = pager.findViewById(R.id.one_page);
        // The cover toggles playback: the first click pauses and shows play_index_bofang2, and the
        // second click resumes.
        cover.performClick();
        assertFalse(UtilModel.player.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_index_bofang2,
                shadowOf(((ImageView) cover.findViewById(R.id.one_page_img)).getDrawable()).getCreatedFromResId());
        cover.performClick();
        assertTrue(UtilModel.player.mediaPlayer.isPlaying());
    }

    @Test
    public void aSongFromASingerPageFillsThePageAndItsKeyPanel() {
        Activity singer = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", "1"));
        final ListView list = (ListView) singer.findViewById(R.id.lv_song);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        list.getChildAt(0).findViewById(R.id.play).performClick();
        pager = Host.follow();
        waitForPreview();
        // The home route shows two names with a trailing space, but this route shows only the one
        // singer.
        assertEquals("林晓雨", text(R.id.music_pager_singer_name));
        openKeyPanel();
        assertEquals(0xFF00CC00, keyColour("0"));
    }

    @Test
    public void aLocalTrackNamedWithoutUnderscoreFillsThePageAndLeavingThePageEndsItsTicks() throws InterruptedException {
        // A local track is set straight into the shared model before the page is built. Its name
        // has no underscore, so the page shows it whole, whereas a downloaded file's name is shown
        // without the part up to its underscore.
        UtilModel.currentMusic = new Music();
        UtilModel.currentMusic.setName("晚风.wav");
        UtilModel.currentMusic.setType(Music.Type.LOCAL);
        ActivityController<MusicPager> page = Robolectric.buildActivity(MusicPager.class).setup();
        pager = page.get();
        assertEquals("晚风.wav", text(R.id.music_pager_song_name));
        // A local track gets no share button.
        assertEquals(View.GONE, pager.findViewById(R.id.iv_share).getVisibility());
        SeekBar seek = (SeekBar) pager.findViewById(R.id.music_progress);
        // Setup alone must attach the drag listener, even for a local track.
        assertTrue(shadowOf(seek).getOnSeekBarChangeListener() != null);

        // After the page is paused, stopped and destroyed, the globals are set so that a tick
        // still running would move the bar to 2 of 3. The 1.5 s sleep gives a timer time to fire,
        // and progress staying 0 shows that the ticks ended with the page.
        page.pause().stop().destroy();
        UtilModel.musicDuration = 3;
        UtilModel.currentProgress = 2;
        Thread.sleep(1500);
        Host.idle();
        assertEquals(0, seek.getProgress());
    }
}
