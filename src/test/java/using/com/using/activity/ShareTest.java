/*
 * Tests of sharing a song to a WeChat chat or the timeline from search rows, singer-page rows and
 * the MusicPager player page. Helpers take a list's first row, preview a key through the row's key
 * panel, wait for the share sheet, press one of its buttons, and return the extras of the SEND_REQ
 * intent that followed. The tests check scene, title, description, audition URL and a 120-pixel
 * thumbnail whose centre colour identifies the singer's photo. The pager field records any
 * MusicPager a test opens, so the after-method can cancel its timer.
 */
package using.com.using.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestCase {

    /**
     * Set only by tests that open MusicPager; it stays null otherwise, and the after-method then
     * does nothing.
     */
    private Activity pager;

    /** The player page's timer outlives it; stopped so it cannot tick into the next test. */
    @After
    public void stopThePagersTimer() {
        if (pager != null) {
            ((Timer) ReflectionHelpers.getField(pager, "timer")).cancel();
        }
    }

    /** The first row of a list once it has rows. */
    private static View firstRow(final ListView list) {
        // Rows arrive after a request, so the helper waits for a non-empty adapter before taking
        // child 0 as the first row.
        assertTrue(Host.waitFor(() -> list.getCount() > 0));
        return list.getChildAt(0);
    }

    /** Opens the row's key panel and previews the key, as a user picks a key. */
    private static void preview(View row, int key) {
        // The key buttons sit in a panel that the ll_gaidiao click opens. Idling lets the panel
        // show before a key is clicked, and the loading view going away marks the preview request
        // as done.
        row.findViewById(R.id.ll_gaidiao).performClick();
        Host.idle();
        row.findViewById(key).performClick();
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing()));
    }

    /** Waits for the share sheet, taps one of its buttons and returns what reached WeChat. */
    private static Bundle shareVia(int button) {
        // A dialog counts as the sheet only when it is showing and contains the chat button, so
        // the loading view or another dialog is not mistaken for it.
        assertTrue(Host.waitFor(() -> {
            Dialog sheet = ShadowDialog.getLatestDialog();
            return sheet != null && sheet.isShowing() && sheet.findViewById(R.id.ll_share_friend) != null;
        }));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent sent;
        // Earlier steps in a test may have started other activities, so the loop discards started
        // intents until it reaches the WeChat SEND_REQ one.
        do {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!"com.tencent.mm.sdk.SEND_REQ".equals(sent.getAction()));
        assertEquals("com.tencent.mm", sent.getPackage());
        // Type message separates a share from the WeChat pay request that RechargeTest checks,
        // which has type pay.
        assertEquals("message", sent.getStringExtra("type"));
        assertTrue(sent.getStringExtra("transaction").startsWith("music"));
        return sent.getExtras();
    }

    /** The sheet's last row, 取消, is as tall as its text and padding ask: none of it is cut off. */
    static void assertCancelWhole(Dialog sheet) {
        Host.idle();
        TextView cancel = (TextView) sheet.findViewById(R.id.btn_cancel);
        // The row is whole when its height equals its padding plus its text layout's height. For
        // example, 12 padding at top and bottom with 40 of text gives 64; any smaller height means
        // part of the row is cut off.
        assertEquals(cancel.getPaddingTop() + cancel.getLayout().getHeight() + cancel.getPaddingBottom(), cancel.getHeight());
    }

    private static int thumbColour(Bundle message) {
        // The thumbnail travels as encoded bytes and must decode to 120 by 120. The centre pixel
        // at (60, 60) is returned as the photo's colour for comparison.
        byte[] png = message.getByteArray("thumbData");
        Bitmap thumb = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(120, thumb.getWidth());
        assertEquals(120, thumb.getHeight());
        return thumb.getPixel(60, 60);
    }

    /** Once the sheet's photo is in, shares it to a chat and then to the timeline, each with the photo. */
    private static void shareTwiceWithThePhoto(final Object owner, final String field, String colour) {
        // Waiting for the owner's photo field ensures the shares do not begin before the photo is
        // loaded.
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(owner, field) != null));
        // Two shares from the same sheet are the point of this helper: the second must still carry
        // the photo after the first one has used it.
        assertEquals(Color.parseColor(colour), thumbColour(shareVia(R.id.ll_share_friend)));
        assertEquals(Color.parseColor(colour), thumbColour(shareVia(R.id.ll_share_friends)));
    }

    /** The device's own bitmap code refuses to scale a photo that an earlier share has recycled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsAndThePlayerPageShareTwiceWithTheSingersPhoto() {
        SingerInfoActivityTest.installWeChat();
        Host.signIn("demo@example.com", "123456");
        // In the backend's data, singer 1's photo is #E53935 and the first result for love is
        // #6D4C41. The player page opened from that row keeps the same photo in its thumbBitmap
        // field.
        ListView songs = (ListView) SingerInfoActivityTest.singer("1").findViewById(R.id.lv_song);
        firstRow(songs).findViewById(R.id.iv_share).performClick();
        shareTwiceWithThePhoto(songs.getAdapter(), "thmb", "#E53935");
        ListView found = (ListView) SearchActivityTest.search("love").findViewById(R.id.lv_search);
        firstRow(found).findViewById(R.id.iv_share).performClick();
        shareTwiceWithThePhoto(found.getAdapter(), "thmb", "#6D4C41");
        firstRow(found).findViewById(R.id.song_name).performClick();
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing()));
        pager = Host.follow();
        pager.findViewById(R.id.iv_share).performClick();
        shareTwiceWithThePhoto(pager, "thumbBitmap", "#6D4C41");
    }

    @Test
    public void aRowSharesItsAuditionAtTheChosenKeyToAChatAndTheTimeline() {
        SingerInfoActivityTest.installWeChat();
        Host.signIn("demo@example.com", "123456");
        Activity search = SearchActivityTest.search("love");
        View row = firstRow((ListView) search.findViewById(R.id.lv_search));
        // Previewing up 2 semitones makes the share title name that key and the audition URL end
        // in /19/2.wav.
        preview(row, R.id.up_2_key);
        row.findViewById(R.id.iv_share).performClick();
        Bundle chat = shareVia(R.id.ll_share_friend);
        // Scene 0 is the chat share; the timeline button used below sends scene 1.
        assertEquals(0, chat.getInt("scene"));
        assertEquals("《Lovesick City》伴奏(升2半音)", chat.getString("title"));
        assertEquals("The Night Owls ", chat.getString("description"));
        assertEquals(backend.url() + "/audition/19/2.wav", chat.getString("musicDataUrl"));
        assertEquals("https://www.music-share.example/accompaniment/show/id/19", chat.getString("musicUrl"));
        // Here the chat thumbnail is only decoded and its size checked. Its colour is checked on
        // the timeline share, once the adapter's thmb field is set.
        thumbColour(chat);

        final Object adapter = ((ListView) search.findViewById(R.id.lv_search)).getAdapter();
        assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(adapter, "thmb") != null));
        Bundle timeline = shareVia(R.id.ll_share_friends);
        assertEquals(1, timeline.getInt("scene"));
        assertEquals("《Lovesick City》伴奏(升2半音)", timeline.getString("title"));
        assertEquals("the singer's photo", Color.parseColor("#6D4C41"), thumbColour(timeline));
        // The sheet stays open after sharing, so its cancel row is measured and then used to close
        // it.
        assertCancelWhole(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePlayerPageSharesTheCurrentSongAtTheOriginalKey() {
        SingerInfoActivityTest.installWeChat();
        Activity search = SearchActivityTest.search("love");
        View row = firstRow((ListView) search.findViewById(R.id.lv_search));
        // Clicking the song name opens MusicPager once the loading view hides. No key was
        // previewed, so the share is at the original key and the URL ends in /0.wav.
        row.findViewById(R.id.song_name).performClick();
        assertTrue(Host.waitFor(() -> !Util.loadingView.isShowing()));
        pager = Host.follow();
        assertEquals(MusicPager.class, pager.getClass());
        pager.findViewById(R.id.iv_share).performClick();
        Bundle message = shareVia(R.id.ll_share_friends);
        assertEquals(1, message.getInt("scene"));
        assertEquals("《Lovesick City》伴奏(原调)", message.getString("title"));
        assertEquals("The Night Owls ", message.getString("description"));
        assertEquals(backend.url() + "/audition/19/0.wav", message.getString("musicDataUrl"));
        assertEquals("https://www.accompaniment.example/accompaniment/show/id/19", message.getString("musicUrl"));
    }

    @Test
    public void aSingerPageRowNamesALoweredKeyAndNobodySignedInIsSentToLogIn() {
        SingerInfoActivityTest.installWeChat();
        Activity page = SingerInfoActivityTest.singer("1");
        View row = firstRow((ListView) page.findViewById(R.id.lv_song));
        row.findViewById(R.id.iv_share).performClick();
        // With nobody signed in, the share button starts Login and no sheet is shown at all.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        Host.signIn("demo@example.com", "123456");
        // After signing in, lowering the key by 3 semitones gives a title naming the lowered key
        // and an audition URL ending in /48/-3.wav.
        preview(row, R.id.lower_3_key);
        row.findViewById(R.id.iv_share).performClick();
        Bundle message = shareVia(R.id.ll_share_friend);
        assertEquals("《风中的歌》伴奏(降3半音)", message.getString("title"));
        assertEquals("林晓雨", message.getString("description"));
        assertEquals(backend.url() + "/audition/48/-3.wav", message.getString("musicDataUrl"));
    }

    @Test
    public void aRowOtherThanThePreviewedSongSharesItsOriginalKey() {
        SingerInfoActivityTest.installWeChat();
        Host.signIn("demo@example.com", "123456");
        ListView[] lists = {(ListView) SearchActivityTest.search("love").findViewById(R.id.lv_search),
                (ListView) SingerInfoActivityTest.singer("1").findViewById(R.id.lv_song)};
        // For a search list and a singer list alike, row 0 is previewed but row 1 is shared, and
        // row 1 must keep the original key and /0.wav.
        for (ListView list : lists) {
            preview(firstRow(list), R.id.up_2_key);
            list.getChildAt(1).findViewById(R.id.iv_share).performClick();
            Bundle message = shareVia(R.id.ll_share_friend);
            assertTrue(message.getString("title"), message.getString("title").endsWith("伴奏(原调)"));
            assertTrue(message.getString("musicDataUrl").endsWith("/0.wav"));
        }
    }

    @Test
    public void aShareTheServerFailsOpensNoSheet() {
        Host.signIn("demo@example.com", "123456");
        // With getAudition failing with HTTP 500, neither a search row nor a singer row may open a
        // sheet. waitAWhile gives each failed request time to come back.
        backend.failCall("getAudition", 500);
        firstRow((ListView) SearchActivityTest.search("love").findViewById(R.id.lv_search)).findViewById(R.id.iv_share).performClick();
        SingerInfoActivityTest.waitAWhile();
        firstRow((ListView) SingerInfoActivityTest.singer("1").findViewById(R.id.lv_song)).findViewById(R.id.iv_share).performClick();
        SingerInfoActivityTest.waitAWhile();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
