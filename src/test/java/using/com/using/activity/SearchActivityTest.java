/*
 * Tests of song search. search launches SearchActivity with the query in the skey extra, list
 * finds its result list, and scrollToEnd flings that list so that reaching its end requests the
 * next page. The tests cover searching from another screen's header, paging and refreshing, empty
 * and unmatched queries, and recovery from failed requests. ShareTest reuses search.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;
import using.com.using.util.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestCase {

    static Activity search(String key) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("skey", key));
    }

    static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.lv_search);
    }

    /** Flings the list to its end, as a user's swipe does, and lets it come to rest. */
    static void scrollToEnd(ListView list) {
        // A velocity of 100000 is enough to reach the last row in one fling. Idling for 3000 ms
        // lets the fling stop and any page request finish.
        list.fling(100000);
        Host.idleFor(3000);
    }

    @Test
    public void aHeaderSearchListsTheSongsWithTheirSingersAndASingerOpensHisPage() {
        Activity singer = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", "2"));
        ((EditText) singer.findViewById(R.id.search_text)).setText("love");
        singer.findViewById(R.id.serach_button).performClick();
        final Activity search = Host.follow();
        assertEquals(SearchActivity.class, search.getClass());
        // Three songs match this query, and each row shows its title in book-title marks above the
        // singer.
        assertTrue(Host.waitFor(() -> list(search).getCount() == 3));
        String texts = Host.visibleTexts(search.getWindow().getDecorView());
        assertTrue(texts, texts.contains("《Lovesick City》\nThe Night Owls"));
        assertTrue(texts, texts.contains("《Endless Love》\nLuna Gray"));
        // Clicking the singer name in row 0 must start SingerInfoActivity with that singer's sid,
        // which is 7 in the backend's data.
        list(search).getChildAt(0).findViewById(R.id.artist_name).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SingerInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("sid"));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilThereAreNoMoreAndSearchingAgainStartsOver() {
        final Activity search = search("林晓雨");
        final ListView list = list(search);
        // Pages hold ten rows: 10 after the first request, 20 after one scroll, and 22 after the
        // second, whose page has only two. A third scroll adds nothing and toasts that there is no
        // more data.
        assertTrue(Host.waitFor(() -> list.getCount() == 10));
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getCount() == 20));
        scrollToEnd(list);
        assertTrue(Host.waitFor(() -> list.getCount() == 22));
        scrollToEnd(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(22, list.getCount());

        // Flinging back to the top comes before the pull. The refresh then restarts from the first
        // page of 10 rows instead of keeping 22.
        list.fling(-100000);
        Host.idleFor(3000);
        Host.pullDown(search.findViewById(R.id.mSwipeRefresh));
        assertTrue(Host.waitFor(() -> list.getCount() == 10));

        ((EditText) search.findViewById(R.id.search_text)).setText("陈默");
        search.findViewById(R.id.serach_button).performClick();
        assertTrue(Host.waitFor(() -> list.getCount() == 9));
    }

    @Test
    public void anEmptySearchOnlyPromptsAndOneWithoutMatchShowsTheBackendsMessage() {
        final Activity search = search("zzz");
        assertTrue(Host.waitFor(() -> "没有找到与“zzz”相关的伴奏".equals(ShadowToast.getTextOfLatestToast())));
        // Util.randomCode is saved before the empty search. Finding it unchanged afterwards shows
        // that no request was signed.
        String lastSignature = Util.randomCode;
        ((EditText) search.findViewById(R.id.search_text)).setText("");
        search.findViewById(R.id.serach_button).performClick();
        Host.idleFor(1000);
        assertEquals("请输入您要搜索的歌曲名称或歌手名称", ShadowToast.getTextOfLatestToast());
        assertEquals("no request was signed", lastSignature, Util.randomCode);
        assertEquals(0, list(search).getCount());

        // The header search on another screen must show the prompt exactly once for text of only
        // spaces, and must start nothing.
        Activity header = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SingerInfoActivity.class).putExtra("sid", "2"));
        int toasts = ShadowToast.shownToastCount();
        ((EditText) header.findViewById(R.id.search_text)).setText("  ");
        header.findViewById(R.id.serach_button).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入您要搜索的歌曲名称或歌手名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(header).getNextStartedActivity());
    }

    @Test
    public void aFailedSearchOrRefreshStopsTheSpinnerAndSaysSo() {
        // A 500 on the first search must still stop the spinner and toast the server's reason
        // phrase.
        backend.failCall("search", 500);
        final Activity search = search("林晓雨");
        final SwipeRefreshLayout spinner = (SwipeRefreshLayout) search.findViewById(R.id.mSwipeRefresh);
        assertTrue(Host.waitFor(() -> !spinner.isRefreshing()));
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast());

        // The pull after failCall("search", 0) only has to produce a new toast and a stopped
        // spinner.
        backend.failCall("search", 0);
        final int toasts = ShadowToast.shownToastCount();
        Host.pullDown(spinner);
        assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > toasts && !spinner.isRefreshing()));
    }
}
