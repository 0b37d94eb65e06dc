/*
 * Lets a SwipeRefreshLayout ask a chosen nested view, not its direct child, whether the content is
 * at its top.
 */
package using.com.using.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh whose content is a list inside other views: the given child decides whether
 * the content can still scroll up, and so whether a pull refreshes.
 */
public class ScrollChildSwipeRefreshLayout extends SwipeRefreshLayout {

    private View scrollUpChild;

    public ScrollChildSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollUpChild != null) {
            // -1 checks upward. true means the view is not at its top, so a downward drag scrolls
            // it instead of refreshing.
            return scrollUpChild.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    public void setScrollUpChild(View view) {
        // Passing null returns to the default check.
        scrollUpChild = view;
    }
}
