/*
 * Builds one text tab for each adapter page inside a horizontally scrolling row, tracks the
 * selected index, colours that tab and draws a bar under it. setViewPager must be called once the
 * pager has its adapter. It hooks an internal page listener that keeps the strip in step with the
 * pager and forwards every callback to the delegate set with setOnPageChangeListener. A click on a
 * tab either switches pages or, on the tab already selected, calls the TabClickListener;
 * updateTabBg re-colours everything for night mode.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;

/**
 * Scrollable row of page titles over a ViewPager, the current one underlined. A click on a tab
 * opens its page; a click on the current tab goes to the TabClickListener (refresh).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int COLOR_SELECTED = 0xFFE53935;

    private LinearLayout mTabsContainer;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mDelegate;
    private TabClickListener mTabListener;
    private int mCurrentPosition;
    /**
     * The starting unselected colour is read from the night-mode preference when the view is
     * constructed; updateTabBg replaces it later.
     */
    private int mTextColor = TDNewsApplication.mPrefer.isNight() ? 0xFFAAAAAA : 0xFF333333;
    private Paint mIndicatorPaint = new Paint();
    /**
     * Converts the dp sizes used here, the tab padding and the bar height, into pixels.
     */
    private float mDensity;

    /**
     * Receives page changes from both swipes and setCurrentItem, so the selection follows the
     * pager whatever moved it.
     */
    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mDelegate != null) {
                mDelegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (mDelegate != null) {
                mDelegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegate != null) {
                mDelegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; clearing this flag lets onDraw paint the
        // underline.
        setWillNotDraw(false);
        mDensity = getResources().getDisplayMetrics().density;
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        // Removing before adding stops a repeated call on the same pager from registering the
        // listener twice.
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        // A pager without an adapter gets no tabs.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Captured for each tab so its click handler knows its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            tab.setPadding((int) (12 * mDensity), 0, (int) (12 * mDensity), 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads mCurrentPosition at click time, so only the tab already
                    // selected, with a listener set, asks for a refresh; any other click switches
                    // pages.
                    if (position == mCurrentPosition && mTabListener != null) {
                        mTabListener.onRefeshDataByTab(position);
                    } else {
                        mPager.setCurrentItem(position);
                    }
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Applies the initial selection directly, colouring and scrolling to the pager's current
        // page.
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegate = listener;
    }

    public void setTabListener(TabClickListener listener) {
        mTabListener = listener;
    }

    public void updateTabBg(boolean isNight) {
        setBackgroundColor(isNight ? 0xFF252525 : 0xFFFFFFFF);
        mTextColor = isNight ? 0xFFAAAAAA : 0xFF333333;
        // Running select again gives every other tab the new unselected colour while keeping the
        // current tab highlighted.
        select(mCurrentPosition);
    }

    private void select(int position) {
        mCurrentPosition = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            ((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : mTextColor);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab in the strip; for example, a tab at left 500, 100 wide, in a
            // 400-wide strip scrolls to 500 - 150 = 350. The scroll view clamps out-of-range
            // targets, such as negative ones near the start.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Makes onDraw run again so the underline moves to the new tab.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = mTabsContainer.getChildAt(mCurrentPosition);
        if (tab != null) {
            // The bar is 2 dp high along the bottom edge, spanning the tab's left and right edges
            // in content coordinates, so it scrolls along with the tabs.
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * mDensity, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public interface TabClickListener {
        void onRefeshDataByTab(int position);
    }
}
