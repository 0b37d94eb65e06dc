// Stand-in for the RollViewPager library's RollPagerView: a banner that shows the adapter's pages
// in a support ViewPager, turns to the next page every 3 seconds (after the last page comes the
// first), keeps the hint view (placed along the bottom) on the current page, and reports a tap on
// a page to the OnItemClickListener with that page's position.
package com.jude.rollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.lang.reflect.Field;

import using.com.using.interfacepackage.HintView;

public class RollPagerView extends RelativeLayout {

    /**
     * This delay is fixed in this stub, whereas the library takes its play delay from the view's
     * XML attributes.
     */
    private static final int PAGE_DELAY = 3000;

    private ViewPager viewPager;
    private HintView hintView;
    private OnItemClickListener onItemClickListener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            handler.postDelayed(this, PAGE_DELAY);
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
        // Each page the adapter adds gets a click listener; only the current page can be tapped.
        viewPager.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(viewPager.getCurrentItem());
                        }
                    }
                });
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        showHint();
        startPaging();
    }

    public void setHintView(HintView hintView) {
        if (this.hintView != null) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        addView((View) hintView, params);
        showHint();
    }

    /**
     * Sets how long, in ms, the slide to another page takes.
     */
    public void setAnimationDurtion(final int duration) {
        // The support ViewPager has no setter for this, so its scroller is replaced by one that
        // always slides for the given duration.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void showHint() {
        if (hintView != null && viewPager.getAdapter() != null) {
            hintView.initView(viewPager.getAdapter().getCount(), 1);
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void startPaging() {
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, PAGE_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager.getAdapter() != null) {
            startPaging();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
