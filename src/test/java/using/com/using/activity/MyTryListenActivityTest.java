/*
 * Robolectric tests for the try-listen screen. Each test launches a fresh screen through
 * tryListen, then clicks views or types into the search box, and checks the activity, popup or
 * toast that results. The first test covers the title, the header search, the popup menu and the
 * back button. The second covers the prompt for an empty query and searching with the Enter key.
 */
package using.com.using.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Host;
import using.com.using.AppTestCase;
import using.com.using.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTryListenActivityTest extends AppTestCase {

    /**
     * Builds an explicit intent for MyTryListenActivity against the Robolectric application and
     * passes it to Host.launch, so every test starts from an untouched screen.
     */
    private Activity tryListen() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyTryListenActivity.class));
    }

    @Test
    public void headerTitleSearchMenuAndBackWork() {
        Activity screen = tryListen();
        assertEquals("试听", ((TextView) screen.findViewById(R.id.two_title)).getText().toString());

        ((EditText) screen.findViewById(R.id.search_text)).setText("love");
        screen.findViewById(R.id.serach_button).performClick();
        // The search click must have started SearchActivity with the typed text in the skey extra;
        // the test asserts both on the activity it follows to.
        Activity search = Host.follow();
        assertEquals(SearchActivity.class, search.getClass());
        assertEquals("love", search.getIntent().getStringExtra("skey"));

        screen.findViewById(R.id.ll_menu_show2).performClick();
        // The menu is a PopupWindow rather than a view inside the screen, so it is taken from the
        // application shadow's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.menu_help).performClick();
        // Choosing help must both dismiss the popup and start MyBuyProcessActivity, which is the
        // class the next assertion checks.
        assertFalse(menu.isShowing());
        assertEquals(MyBuyProcessActivity.class, Host.follow().getClass());

        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptySearchBoxPromptsAndEnterSearches() {
        Activity screen = tryListen();
        EditText box = (EditText) screen.findViewById(R.id.search_text);
        screen.findViewById(R.id.serach_button).performClick();
        assertEquals("请输入您要搜索的歌曲名称或歌手名称", ShadowToast.getTextOfLatestToast());
        // With an empty box, the click may only toast: the queue of started activities stays
        // empty.
        assertNull(shadowOf(screen).getNextStartedActivity());

        box.setText("林晓雨");
        // Only a key-up Enter event is dispatched, and it alone must start the search with the
        // box's current text.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("林晓雨", search.getStringExtra("skey"));
    }
}
