package stubs.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import using.com.using.R;

/**
 * The start: `mvn -q test -Dtest=AppStart` launches the app under the Robolectric host against the backend
 * stand-in, lets the splash hand over, waits for the home tab to fill, prints the screen's visible texts and
 * writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.backend();
        Host.launchApp();
        // idleFor moves Robolectric's clock on 3.5 s at once rather than waiting in real time, so
        // tasks posted up to that far ahead, such as the splash's hand-over, run straight away.
        Host.idleFor(3500);
        final Activity main = Host.follow();
        Host.waitFor(() -> ((ListView) main.findViewById(R.id.lv_index)).getCount() > 1);
        Host.waitFor(() -> hasImage((ViewGroup) main.findViewById(R.id.view_pager)));
        System.out.println("Screen: " + main.getClass().getSimpleName() + " rows " + ((ListView) main.findViewById(R.id.lv_index)).getCount());
        System.out.println(Host.visibleTexts(main.getWindow().getDecorView()));
        File png = new File("target/start.png");
        Host.screenshot(main, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Whether an image (a banner loaded through Picasso) shows under the group. */
    private static boolean hasImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    || child instanceof ViewGroup && hasImage((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }
}
