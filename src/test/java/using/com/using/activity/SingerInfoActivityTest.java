/*
 * Drives the singer page against a stub backend: it launches the page with a singer id, waits for
 * the song list to fill twenty rows at a time, and checks sharing, paging, refresh, failure toasts
 * and a failed purchase check. Replies arrive off the main thread, so every check polls with
 * Host.waitFor instead of reading at once. backend.failCall switches a named call between failing
 * and succeeding, so each failCall must come before the user action it is meant to affect.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SingerInfoActivityTest extends AppTestCase {

    /**
     * Launches a new page for the given singer id and returns it. The id travels only as the "sid"
     * extra, which is the key IndexFragmentTest also expects when a singer label opens this page.
     */
    static Activity singer(String id) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", id));
    }

    /**
     * Registers a package under that name with the shadow package manager. Only the sharing test
     * calls it, and it does so before launching the page, so the share path sees that package as
     * installed.
     */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Under the device's own bitmap code, so that a photo recycled by the first share fails the second. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePageShowsTheSingerAndSharesItsLinkWithThePhotoToAChatOrTheTimeline() {
        installWeChat();
        final Activity page = singer("1");
        final ListView list = (ListView) page.findViewById(R.id.lv_song);
        // The header states twenty-two songs, but the first window holds only twenty rows. The
        // last two rows arrive only with paging.
        assertTrue(Host.waitFor(() -> list.getCount() == 20));
        String texts = Host.visibleTexts(page.getWindow().getDecorView());
        assertTrue(texts, texts.contains("林晓雨\n收录歌曲22首"));
        assertTrue(texts, texts.contains("《风中的歌》"));
        assertTrue(Host.waitFor(() -> ((ImageView) page.findViewById(R.id.iv_singer_photo)).getDrawable() != null));
        // The shares are checked only after the page has set its photoBitmap field, because the
        // expected thumbnail colour comes from that photo.
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(page, "photoBitmap") != null));

        for (int scene = 0; scene < 2; scene++) {
            page.findViewById(R.id.iv_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(scene == 0 ? R.id.ll_share_friend : R.id.ll_share_friends).performClick();
            // The send is recorded as an activity start on the shadow application.
            // getNextStartedActivity pops it, so each pass of the loop reads only its own send.
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm.sdk.SEND_REQ", sent.getAction());
            Bundle message = sent.getExtras();
            assertEquals(scene, message.getInt("scene"));
            assertEquals("https://www.music-site.example/artists/show/id/1", message.getString("webpageUrl"));
            assertEquals("林晓雨的所有伴奏", message.getString("title"));
            // Only the "url" prefix of the transaction id is asserted, so the rest of it may
            // differ between sends.
            assertTrue(message.getString("transaction").startsWith("url"));
            byte[] png = message.getByteArray("thumbData");
            // The thumbnail must decode to a 120 by 120 image whose centre pixel, at (60, 60), has
            // the photo's colour. A blank image would fail this check.
            Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals(120, thumb.getWidth());
            assertEquals(120, thumb.getHeight());
            assertEquals("the singer's photo", Color.parseColor("#E53935"), thumb.getPixel(60, 60));
        }
        // Cancel acts on the dialog from the second pass, which is still the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scrollingToTheEndAddsTheNextWindowOfTwentyAndPullingDownStartsAgain() {
        final Activity page = singer("1");
        final ListView list = (ListView) page.findViewById(R.id.lv_song);
        assertTrue(Host.waitFor(() -> list.getCount() == 20));
        SearchActivityTest.scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getCount() == 22));
        SearchActivityTest.scrollToEnd(list);
        // The third request brings no rows, so the page shows its end-of-data toast and the count
        // stays at 22.
        assertTrue(Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(22, list.getCount());

        // A negative fling scrolls back toward the top. The idle lets the fling settle, so the
        // pull-down starts from the first row.
        list.fling(-100000);
        Host.idleFor(3000);
        Host.pullDown(page.findViewById(R.id.mSwipeRefresh));
        // A refresh drops the appended rows and loads the first window of twenty again, with the
        // first song back on top.
        assertTrue(Host.waitFor(() -> list.getCount() == 20));
        assertTrue(Host.visibleTexts(list).startsWith("《风中的歌》"));
    }

    @Test
    public void aFailedLoadOrRefreshStopsTheSpinnerSaysSoAndTheNextScrollAsksForTheSameRows() {
        // A 500 reply on the first load becomes a toast of the server's status text.
        backend.failCall("getSingerInfo", 500);
        final Activity page = singer("1");
        assertTrue(Host.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
        final SwipeRefreshLayout spinner = (SwipeRefreshLayout) page.findViewById(R.id.mSwipeRefresh);
        // Code 0 gives a second kind of failure. The test checks only that a new toast appears and
        // the spinner stops, not the toast's text.
        backend.failCall("getSingerInfo", 0);
        final int toasts = ShadowToast.shownToastCount();
        Host.pullDown(spinner);
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > toasts && !spinner.isRefreshing()));

        // A code of -1 lets the call succeed again, as the wait for twenty rows that follows
        // shows.
        backend.failCall("getSingerInfo", -1);
        Host.pullDown(spinner);
        final ListView list = (ListView) page.findViewById(R.id.lv_song);
        assertTrue(Host.waitFor(() -> list.getCount() == 20));
        // The load-more call fails once, then succeeds. The next scroll must still bring rows 21
        // and 22, which can only happen if the failed request did not advance the page position.
        backend.failCall("getSingerInfo", 0);
        final int more = ShadowToast.shownToastCount();
        SearchActivityTest.scrollToEnd(list);
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > more));
        backend.failCall("getSingerInfo", -1);
        SearchActivityTest.scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getCount() == 22));
    }

    /** Lets the backend's replies in flight arrive and be handled, waiting two seconds as a user would. */
    public static void waitAWhile() {
        // Polls the clock through Host.waitFor instead of sleeping, so background replies and
        // main-thread messages keep being handled during the two seconds.
        final long end = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aRowsDownloadSurvivesACheckTheServerFails() {
        // Signing in lets a row's download click get as far as the purchase check.
        Host.signIn("demo@example.com", "123456");
        final ListView list = (ListView) singer("1").findViewById(R.id.lv_song);
        assertTrue(Host.waitFor(() -> list.getChildCount() > 0));
        backend.failCall("checkPurchase", 500);
        // The check fails, so the click must not show a new alert dialog. The test compares the
        // latest alert dialog from before the click with the one after the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(0).findViewById(R.id.ll_download).performClick();
        waitAWhile();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }
}
