/*
 * Checks LKRelativeLayout's two interception switches by tapping a 200×200 layout whose only child
 * fills its left half. The setup measures and lays out the layout with exact sizes so hit tests
 * have real bounds. touch sends a down/up pair and reports whether the down was consumed, and
 * childTouches shows whether the child saw it.
 */
package net.jaltavik.lemonkit.ui.view.layout;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LKRelativeLayoutTest {

    private LKRelativeLayout layout;
    /**
     * Counts only the ACTION_DOWN events the child receives. JUnit builds a new instance for each
     * test, so every test starts from 0.
     */
    private int childTouches;

    @Before
    public void buildLayoutWithAChildOnItsLeftHalf() {
        layout = new LKRelativeLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        child.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    childTouches++;
                }
                // Returning true claims the gesture, so a tap at x=50 is reported consumed unless
                // the layout holds it back.
                return true;
            }
        });
        // The child is 100 wide and 200 high at the top-left, so x 0–99 hits it and x 100–199 hits
        // empty layout.
        layout.addView(child, new RelativeLayout.LayoutParams(100, 200));
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 200);
    }

    /** A tap at (x, 50); true when the layout or a child took its down event. */
    private boolean touch(float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 50, 0);
        boolean consumed = layout.dispatchTouchEvent(down);
        // Only the down's result is returned; the up just ends the gesture.
        layout.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return consumed;
    }

    @Test
    public void childrenInterceptionKeepsTheTouchFromTheChildren() {
        assertTrue(touch(50));
        assertEquals(1, childTouches);

        layout.setEventChildrenInterception(true);
        // With children interception on, the child no longer gets the down and the layout does not
        // consume it either, so the tap goes unconsumed.
        assertFalse(touch(50));
        layout.setEventParentInterception(true);
        assertTrue(touch(50));
        assertEquals(1, childTouches);
    }

    @Test
    public void parentInterceptionConsumesWhatReachesTheLayout() {
        layout.setClickable(true);
        // Even when clickable, the layout reports a tap on its empty half as unconsumed until
        // parent interception is turned on.
        assertFalse(touch(150));
        layout.setEventParentInterception(true);
        assertTrue(touch(150));
        assertEquals(0, childTouches);
    }
}
