/*
 * Launches the app at its splash screen and lets 3.5 s of clock pass for its hand-off. It then
 * follows to MainActivity2 and checks that the home list is filled with rows and text from the
 * backend.
 */
package using.com.using;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;

import stubs.host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    @Test
    public void theSplashHandsOverToTheHomeTabFilledFromTheBackend() {
        Activity splash = Host.launchApp();
        assertEquals(GuideActivity.class, splash.getClass());
        Host.idleFor(3500);
        final Activity main = Host.follow();
        assertEquals(MainActivity2.class, main.getClass());
        assertTrue(Host.waitFor(() -> ((ListView) main.findViewById(R.id.lv_index)).getCount() > 1));
        assertTrue(Host.visibleTexts(main.getWindow().getDecorView()).contains("《风中的歌》"));
    }
}
