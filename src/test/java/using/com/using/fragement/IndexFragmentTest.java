/*
 * Exercises the home tab of MainActivity2: the banner pager, the latest, hottest and recommended
 * lists under the header buttons, paging by twenties, the cached first window, the header search
 * and failure handling. The list helper waits until the ListView holds more than its header before
 * a test reads it. searchOpened pops the next started activity, so each search check uses up
 * exactly one start. The cache test edits the same ACache key that the next launch reads.
 */
package using.com.using.fragement;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.MainActivity2;
import using.com.using.R;
import using.com.using.activity.SearchActivity;
import using.com.using.activity.SingerInfoActivity;
import using.com.using.activity.SingerInfoActivityTest;
import using.com.using.model.auto.Music;
import using.com.using.util.ACache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexFragmentTest extends AppTestCase {

    private static Activity openMain() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity2.class));
    }

    /**
     * A count of 1 is the header row alone, so a count above 1 means the first window has arrived.
     * getCount includes the header, which is why a full first window reads 21.
     */
    private static ListView list(Activity main) {
        final ListView list = (ListView) main.findViewById(R.id.lv_index);
        assertTrue(Host.waitFor(() -> list.getCount() > 1));
        return list;
    }

    /**
     * Flings far down and idles for three seconds, so the scroll reaches the end and the list asks
     * for more rows.
     */
    private static void scrollToEnd(ListView list) {
        list.fling(100000);
        Host.idleFor(3000);
    }

    /**
     * Asserts that the next started activity is the search screen and returns the keyword it was
     * given under "skey". If nothing was started, the null intent throws here instead of failing
     * an assertion.
     */
    private static String searchOpened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("skey");
    }

    @Test
    public void homeTabShowsTheBannersAndTheLatestAndSwitchesToHottestAndRecommended() {
        // The idle lets the launch screen move on, and follow then returns the activity it
        // started.
        Host.launchApp();
        Host.idleFor(3500);
        final Activity main = Host.follow();
        assertEquals(MainActivity2.class, main.getClass());
        ListView list = list(main);
        assertEquals(21, list.getCount());
        // Each row reads title, then singers, then its three action labels, all after the header's
        // three tab buttons.
        assertTrue(Host.visibleTexts(list).contains("最新\n最热\n推荐\n《风中的歌》\n林晓雨\n陈默\n下载\n改调\n分享\n《星空下的约定》\n"));

        final ViewPager pager = (ViewPager) ((RollPagerView) main.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(Host.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null));
        // The expected keyword is indexed by the pager's current item, because the banner may have
        // rolled on. Clicking child 0 must search the keyword of that current page.
        String[] keywords = {"林晓雨", "love", "周远山", "Night Owls"};
        String expected = keywords[pager.getCurrentItem()];
        pager.getChildAt(0).performClick();
        assertEquals(expected, searchOpened(main));

        main.findViewById(R.id.btn_hotest).performClick();
        assertTrue(Host.waitFor(() -> Host.visibleTexts(main.findViewById(R.id.lv_index))
                .contains("《黑白照片》\n陈默\n下载\n改调\n分享\n《沉默的港口》\n陈默\n下载\n改调\n分享\n《月光小夜曲》")));
        // Switching tabs replaces the rows but keeps the first window at twenty plus the header.
        assertEquals(21, list.getCount());
        main.findViewById(R.id.btn_tuijian).performClick();
        assertTrue(Host.waitFor(() -> Host.visibleTexts(main.findViewById(R.id.lv_index))
                .contains("《黑白照片》\n陈默\n下载\n改调\n分享\n《沉默的港口》\n陈默\n下载\n改调\n分享\n《夜色》")));
        main.findViewById(R.id.btn_newest).performClick();
        assertTrue(Host.waitFor(() -> Host.visibleTexts(main.findViewById(R.id.lv_index)).contains("《风中的歌》")));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextTwentyUntilNoneAreLeft() {
        final ListView list = list(openMain());
        scrollToEnd(list);
        // The second window adds twenty more: 1 header plus 40 rows.
        assertTrue(Host.waitFor(() -> list.getCount() == 41));
        // Row 28 of the latest list has three singers, each on its own label.
        list.setSelection(28);
        // setSelection takes effect only after the main looper runs, so the text is read after the
        // idle.
        Host.idle();
        assertTrue(Host.visibleTexts(list).startsWith("《三个人的夏天》\n林晓雨\n陈默\n周远山\n"));

        scrollToEnd(list);
        // The third window holds only eight rows, 49 counting the header. A short window does not
        // yet end the list: the end-of-data toast appears only after the next scroll returns
        // nothing.
        assertTrue(Host.waitFor(() -> list.getCount() == 49));
        assertNull(ShadowToast.getTextOfLatestToast());
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(49, list.getCount());
    }

    @Test
    public void aReopenedHomeTabFillsFromTheCacheAndPullingDownReloadsFromTheBackend() throws Exception {
        list(openMain());
        // Edits the cached reply for the latest list and writes it back. If a later launch shows
        // the edited name, it must have read the cache rather than the backend.
        ACache cache = ACache.getInstance(RuntimeEnvironment.getApplication());
        JSONObject latest = cache.getAsJSONObject("indexMoreCache1");
        latest.getJSONObject("msg").getJSONArray("latestAccs").getJSONObject(0).put("name", "缓存里的歌");
        cache.put("indexMoreCache1", latest);

        Activity again = openMain();
        final ListView list = (ListView) again.findViewById(R.id.lv_index);
        // These checks run without any wait. The reopened screen must already be full, with its
        // rows and its four banners, from the cache.
        assertEquals(21, list.getCount());
        assertTrue(Host.visibleTexts(list).contains("《缓存里的歌》"));
        assertEquals(4, ((ViewPager) ((RollPagerView) again.findViewById(R.id.view_pager)).getChildAt(0)).getAdapter().getCount());

        // A pull-down replaces the cached rows with the backend's rows and writes the fresh reply
        // back under the same key.
        Host.pullDown(again.findViewById(R.id.mSwipeRefresh));
        assertTrue(Host.waitFor(() -> Host.visibleTexts(list).contains("《风中的歌》")));
        assertFalse(Host.visibleTexts(list).contains("《缓存里的歌》"));
        assertEquals(21, list.getCount());
        assertTrue(cache.getAsJSONObject("indexMoreCache1").toString().contains("风中的歌"));
    }

    @Test
    public void theHeaderSearchNeedsTextAndOpensTheSearchWithIt() {
        Activity main = openMain();
        EditText box = (EditText) main.findViewById(R.id.search_text);
        // With an empty box, the button only toasts a prompt and starts nothing.
        main.findViewById(R.id.serach_button).performClick();
        assertEquals("请输入您要搜索的歌曲名称或歌手名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        box.setText("love");
        main.findViewById(R.id.serach_button).performClick();
        assertEquals("love", searchOpened(main));
        box.setText("林晓雨");
        // Releasing Enter in the box starts the search just as the button does.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("林晓雨", searchOpened(main));
    }

    @Test
    public void errorRepliesAndADroppedConnectionEndTheWaitWithTheError() {
        // Both calls made at launch fail with 500, and the reason phrase of that status becomes
        // the toast.
        backend.failCall("getIndex", 500);
        backend.failCall("getLatestAccs", 500);
        Activity main = openMain();
        assertTrue(Host.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
        int[] tabs = {R.id.btn_hotest, R.id.btn_tuijian};
        String[] calls = {"getHotAccs", "getRecommendAccs"};
        for (int i = 0; i < tabs.length; i++) {
            backend.failCall(calls[i], 500);
            // Resetting the toast record means each wait sees only the toast from this tab's
            // failed call, not the earlier one with the same text.
            ShadowToast.reset();
            main.findViewById(tabs[i]).performClick();
            assertTrue(Host.waitFor(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast())));
        }
        // Every load failed, so the list holds only its header.
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_index)).getCount());

        // Code 0 is set on the call of the recommended tab, which the loop left selected. The test
        // asserts only that the refresh spinner stops and that some toast is shown.
        backend.failCall("getRecommendAccs", 0);
        ShadowToast.reset();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.mSwipeRefresh);
        Host.pullDown(refresh);
        assertTrue(Host.waitFor(() -> !refresh.isRefreshing() && ShadowToast.getTextOfLatestToast() != null));
    }

    @Test
    public void aReplyForATabLeftBeforeItCameIsNotAddedToTheShownTab() {
        Activity main = openMain();
        ListView list = list(main);
        // The latest tab is chosen again before the hottest reply can arrive. After two seconds
        // the latest rows must still show at 21, so the late reply for the other tab was not
        // added.
        main.findViewById(R.id.btn_hotest).performClick();
        main.findViewById(R.id.btn_newest).performClick();
        SingerInfoActivityTest.waitAWhile();
        assertEquals(21, list.getCount());
        assertTrue(Host.visibleTexts(list).contains("《风中的歌》"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSongWithoutAnArtistListOpensItsSingerFromTheSingerLabel() {
        Activity main = openMain();
        ListView list = list(main);
        // The adapter is wrapped to hold the header, so the song list is reached through the
        // wrapped adapter's "lists" field and changed in place.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Music song = ((List<Music>) ReflectionHelpers.getField(adapter, "lists")).get(0);
        // With no artists list, the label must fall back to the single singer name and singer id
        // fields.
        song.artists = null;
        song.singerName = "林晓雨";
        song.singerId = "1";
        adapter.notifyDataSetChanged();
        Host.idle();
        // List children include the header, so the first song's row comes after
        // getHeaderViewsCount children.
        TextView label = (TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.artist_name);
        assertEquals("林晓雨", label.getText().toString());
        label.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SingerInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("sid"));
    }
}
