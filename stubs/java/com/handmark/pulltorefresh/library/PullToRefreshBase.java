// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a vertical layout
// around a scrolling view. Pulling past its top refreshes, past its bottom loads more, as the
// mode allows; the listener ends either with onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mThreshold;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private TextView mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = (int) (56 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        mRefreshableView = createRefreshableView(context, attrs);
        // The header and footer are plain text views that grow taller while pulling, with no arrow
        // or spinner as the library shows.
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * The header and footer close at once here, while the library scrolls them shut with an
     * animation.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        setHeight(mHeader, 0);
        setHeight(mFooter, 0);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    private void detectPull(float y) {
        float dy = y - mDownY;
        if (mRefreshing || mListener == null) {
            return;
        }
        if (dy > mTouchSlop && (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart()) {
            mPulling = mHeader;
        } else if (-dy > mTouchSlop && (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd()) {
            mPulling = mFooter;
        }
        if (mPulling != null) {
            mDownY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
            detectPull(ev.getY());
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    detectPull(ev.getY());
                } else {
                    int height = (int) (Math.abs(ev.getY() - mDownY) / 2);
                    setHeight(mPulling, height);
                    mPulling.setText(height >= mThreshold ? "Release to refresh"
                            : mPulling == mHeader ? "Pull down to refresh" : "Pull up to load more");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null && mPulling.getLayoutParams().height >= mThreshold) {
                    mRefreshing = true;
                    setHeight(mPulling, mThreshold);
                    mPulling.setText("Loading...");
                    if (mPulling == mHeader) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                } else if (mPulling != null) {
                    setHeight(mPulling, 0);
                }
                mPulling = null;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
