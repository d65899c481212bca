// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, customised fork): a menu on the
// left behind the activity's content, which slides right to show it (toggle, or a drag from the
// left edge) and back to hide it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnRemovePlayerListener {
        void releasePlayer();
    }

    private final int mTouchSlop;
    private final int mMargin;
    private View mMenu;
    private View mContent;
    private int mBehindOffset;
    private float mFadeDegree;
    private int mTouchMode = TOUCHMODE_MARGIN;
    private boolean mShowing;
    private boolean mSlidingEnabled = true;
    private boolean mDragging;
    private boolean mPlayerReleased;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private OnOpenListener mOnOpenListener;
    private OnOpenedListener mOnOpenedListener;
    private OnCloseListener mOnCloseListener;
    private OnClosedListener mOnClosedListener;
    private OnRemovePlayerListener mOnRemovePlayerListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        mMargin = (int) (48 * getResources().getDisplayMetrics().density);
    }

    /** The menu is always on the left. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchMode = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        mContent = contentParent.getChildAt(0);
        contentParent.removeView(mContent);
        if (mContent.getBackground() == null) {
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            mContent.setBackgroundResource(a.getResourceId(0, 0));
            a.recycle();
        }
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = mBehindOffset;
        mMenu.setVisibility(INVISIBLE);
        addView(mMenu, 0, lp);
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void toggle() {
        if (mShowing) {
            close();
        } else {
            open();
        }
    }

    public void resetLastValue() {
        mPlayerReleased = false;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    public void setOnRemovePlayerListener(OnRemovePlayerListener listener) {
        mOnRemovePlayerListener = listener;
    }

    private int menuWidth() {
        return getWidth() - mBehindOffset;
    }

    private void open() {
        mShowing = true;
        mMenu.setVisibility(VISIBLE);
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
        slideTo(menuWidth(), new Runnable() {
            @Override
            public void run() {
                if (mOnOpenedListener != null) {
                    mOnOpenedListener.onOpened();
                }
            }
        });
    }

    private void close() {
        final boolean wasShowing = mShowing;
        mShowing = false;
        if (wasShowing && mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
        slideTo(0, new Runnable() {
            @Override
            public void run() {
                mMenu.setVisibility(INVISIBLE);
                if (wasShowing && mOnClosedListener != null) {
                    mOnClosedListener.onClosed();
                }
            }
        });
    }

    private void slideTo(float x, Runnable endAction) {
        mContent.animate().translationX(x).setDuration(250).withEndAction(endAction)
                .setUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                        fade();
                    }
                }).start();
    }

    private void setOffset(float x) {
        mContent.setTranslationX(Math.max(0, Math.min(x, menuWidth())));
        fade();
    }

    private void fade() {
        float shown = menuWidth() > 0 ? mContent.getTranslationX() / menuWidth() : 0;
        mMenu.setAlpha(1 - mFadeDegree * (1 - shown));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSlidingEnabled || mMenu == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return mShowing && mDownX > mContent.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                boolean fromEdge = mTouchMode == TOUCHMODE_FULLSCREEN || mDownX < mMargin;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
                        && (mShowing ? dx < 0 : dx > 0 && fromEdge)) {
                    startDrag(ev.getX());
                }
                return mDragging;
        }
        return false;
    }

    private void startDrag(float x) {
        mDragging = true;
        mLastX = x;
        mMenu.setVisibility(VISIBLE);
        if (!mPlayerReleased && mOnRemovePlayerListener != null) {
            mPlayerReleased = true;
            mOnRemovePlayerListener.releasePlayer();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mShowing;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mSlidingEnabled && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev.getX());
                }
                if (mDragging) {
                    setOffset(mContent.getTranslationX() + ev.getX() - mLastX);
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mContent.getTranslationX() > menuWidth() / 2) {
                    open();
                } else if (mDragging || mShowing) {
                    close();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
