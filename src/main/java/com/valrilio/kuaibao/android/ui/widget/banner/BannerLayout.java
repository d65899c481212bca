/*
 * Stacks a full-size ViewPager and a bottom-aligned row of indicator dots, keeping the selected
 * page's dot on the second of two image ids. Pages come from setPages. setPageIndicator then
 * builds one dot per page, so it must follow setPages to produce any dots. Auto-turning uses one
 * Runnable posted on this view: the listener from onListener starts it when told the banner is on
 * screen and removes it when told it is off.
 */
package com.valrilio.kuaibao.android.ui.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valrilio.kuaibao.android.ui.listener.BannerInScreenListener;

import java.util.List;

/**
 * Carousel: a ViewPager of banner pages with dot indicators; it turns pages every few seconds
 * while it is on screen (see onListener).
 */
public class BannerLayout extends RelativeLayout {

    /**
     * Milliseconds between automatic page turns, and also the delay before the first turn.
     */
    private static final int TURNING_DELAY = 4000;

    private ViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    /**
     * Two drawable ids: index 0 for the dots of other pages, index 1 for the dot of the current
     * page.
     */
    private int[] mIndicatorIds;

    /**
     * Advances one page and wraps after the last, so with 3 pages, page 2 goes to 0. It reposts
     * itself only while there are at least two pages, so an empty or single-page banner stops
     * turning.
     */
    private Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                postDelayed(this, TURNING_DELAY);
            }
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicatorLayout.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorLayout, lp);
        // Keeps the dots in step with swipes and automatic turns alike.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public BannerLayout setPages(ViewHolderCreator holderCreator, List datas) {
        // Replacing the adapter does not rebuild the dots; setPageIndicator has to be called
        // afterwards.
        mViewPager.setAdapter(new BannerPageAdapter(holderCreator, datas));
        return this;
    }

    public BannerLayout setPageIndicator(int[] indicatorIds) {
        mIndicatorIds = indicatorIds;
        mIndicatorLayout.removeAllViews();
        // The dot count comes from the adapter set at this moment; with no adapter there are no
        // dots.
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(4, 0, 4, 0);
            mIndicatorLayout.addView(dot);
        }
        updateIndicator(mViewPager.getCurrentItem());
        return this;
    }

    public BannerLayout setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mIndicatorLayout.getLayoutParams();
        // Clearing all three horizontal rules first leaves only the chosen one active; in
        // RelativeLayout a subject of 0 removes a rule.
        lp.addRule(ALIGN_PARENT_LEFT, 0);
        lp.addRule(ALIGN_PARENT_RIGHT, 0);
        lp.addRule(CENTER_HORIZONTAL, 0);
        lp.addRule(align.mVerb);
        mIndicatorLayout.setLayoutParams(lp);
        return this;
    }

    /**
     * @return the listener that starts turning when the banner shows and stops it when it hides
     */
    public BannerInScreenListener onListener() {
        return new BannerInScreenListener() {
            @Override
            public void inScreen() {
                // Removing first stops repeated inScreen calls from stacking several turning
                // loops, which would turn pages faster.
                removeCallbacks(mTurning);
                postDelayed(mTurning, TURNING_DELAY);
            }

            @Override
            public void unScreen() {
                removeCallbacks(mTurning);
            }
        };
    }

    private void updateIndicator(int position) {
        // Does nothing without indicator ids; dot i shows index 1 only when i equals position, so
        // exactly one dot is highlighted.
        for (int i = 0; mIndicatorIds != null && i < mIndicatorLayout.getChildCount(); i++) {
            ((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(mIndicatorIds[i == position ? 1 : 0]);
        }
    }

    public enum PageIndicatorAlign {
        /**
         * Each constant carries the RelativeLayout rule that setPageIndicatorAlign applies.
         */
        ALIGN_PARENT_LEFT(RelativeLayout.ALIGN_PARENT_LEFT), ALIGN_PARENT_RIGHT(RelativeLayout.ALIGN_PARENT_RIGHT),
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        private final int mVerb;

        PageIndicatorAlign(int verb) {
            mVerb = verb;
        }
    }
}
