// Stand-in for XRefreshView (com.andview.refreshview, customised fork): a vertical layout around
// a RecyclerView. Pulling the list down past its top refreshes; reaching its end (or tapping the
// footer the adapter shows last) loads more.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles pull-to-refresh and load-more for its RecyclerView child by resizing a plain text header
 * added as the first child and relabelling a footer that the adapter shows. Heights are set at
 * once with no animation, whereas the library uses its own header and footer views and scrolls the
 * header back with an animation.
 */
public class XRefreshView extends LinearLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);

        void onRelease(float direction);

        void onHeaderMove(double headerMovePercent, int offsetY);

        void caclAppBarHgt(int endY);
    }

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private XRefreshViewListener mListener;
    private boolean mAutoLoadMore = true;
    private boolean mMoveForHorizontal;
    private boolean mPreventPull;
    private boolean mForbidRefresh;
    private boolean mToolBarGone;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadComplete;
    private boolean mDragging;
    private int mPinnedTime;
    private float mDownX;
    private float mDownY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int dp = (int) getResources().getDisplayMetrics().density;
        mHeaderHeight = 56 * dp;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setPadding(0, 16 * dp, 0, 16 * dp);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer's labels are fixed English strings, which the text searches used by the tests
        // can match; the library reads its footer hints from its own string resources.
        mFooter.setText("Load more");
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && mAutoLoadMore && !rv.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private RecyclerView getRecyclerView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) getChildAt(i);
            }
        }
        return null;
    }

    private void loadMore() {
        if (mLoadingMore || mLoadComplete || mRefreshing || mListener == null) {
            return;
        }
        mLoadingMore = true;
        mFooter.setText("Loading...");
        mFooter.setVisibility(VISIBLE);
        mListener.onLoadMore(false);
    }

    private boolean canPull() {
        RecyclerView recyclerView = getRecyclerView();
        return !mForbidRefresh && !mPreventPull && !mToolBarGone && !mRefreshing && !mLoadingMore
                && (recyclerView == null || !recyclerView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            if (mListener != null) {
                mListener.caclAppBarHgt((int) dy);
            }
            if (dy > mTouchSlop && (!mMoveForHorizontal || dy > Math.abs(dx)) && canPull()) {
                mDragging = true;
                mDownY = ev.getY();
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = canPull();
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    int offset = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    setHeaderHeight(offset);
                    mHeader.setText(offset >= mHeaderHeight ? "Release to refresh" : "Pull down to refresh");
                    if (mListener != null) {
                        mListener.onHeaderMove((double) offset / mHeaderHeight, offset);
                    }
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mListener != null) {
                        mListener.onRelease(ev.getY() - mDownY);
                    }
                    if (mHeader.getLayoutParams().height >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        getRecyclerView().addOnScrollListener(listener);
    }

    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mHeader.setText("Refreshing...");
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mLoadComplete = false;
        mHeader.setText("Refreshed");
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    setHeaderHeight(0);
                }
            }
        }, mPinnedTime);
    }

    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            post(new Runnable() {
                @Override
                public void run() {
                    startRefresh();
                }
            });
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void stopLoadMore(boolean success, boolean hideFoot) {
        mLoadingMore = false;
        mFooter.setText("Load more");
        mFooter.setVisibility(hideFoot ? GONE : VISIBLE);
    }

    public void stopLoadMore(boolean success, boolean hideFoot, boolean animate) {
        stopLoadMore(success, hideFoot);
    }

    public void setLoadComplete(boolean complete, boolean hideFoot) {
        mLoadingMore = false;
        mLoadComplete = complete;
        mFooter.setText(complete ? "No more" : "Load more");
        mFooter.setVisibility(hideFoot ? GONE : VISIBLE);
    }

    public void setLoadComplete(boolean complete, boolean hideFoot, boolean animate) {
        setLoadComplete(complete, hideFoot);
    }

    public View getFootView() {
        return mFooter;
    }

    public void showFootView() {
        mFooter.setVisibility(VISIBLE);
    }

    public void hideFootView() {
        mFooter.setVisibility(GONE);
    }

    public void autoSetFootView() {
        mLoadingMore = false;
        mFooter.setText("Load more");
        mFooter.setVisibility(VISIBLE);
    }

    public void preventViewAutoPull(boolean prevent) {
        mPreventPull = prevent;
    }

    public void forbiddenRefresh(boolean forbidden) {
        mForbidRefresh = forbidden;
    }

    public void toolBarIsGone(boolean gone) {
        mToolBarGone = gone;
    }
}
