/*
 * A RelativeLayout whose touch handling is driven by two flags, both false by default: one decides
 * whether it takes events away from its children, and the other decides whether it consumes events
 * that reach it itself.
 */
package net.jaltavik.lemonkit.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class LKRelativeLayout extends RelativeLayout {

    private boolean parentInterception = false;
    private boolean childrenInterception = false;

    public LKRelativeLayout(Context context) {
        super(context);
    }

    public LKRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LKRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning true diverts this and later gestures from the children to this layout's
     * onTouchEvent. The default false leaves child dispatch unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return childrenInterception;
    }

    /**
     * RelativeLayout's own touch handling is not called. Returning false lets the event bubble to
     * the parent view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return parentInterception;
    }

    public void setEventChildrenInterception(boolean interception) {
        childrenInterception = interception;
    }

    public void setEventParentInterception(boolean interception) {
        parentInterception = interception;
    }
}
