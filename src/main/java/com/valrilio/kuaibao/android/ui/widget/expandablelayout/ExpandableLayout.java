/*
 * Wraps its two inflated children in a header frame and a content frame, hides the content, and
 * toggles it when the header is clicked. show and hide act only when the state differs, read from
 * the content frame's visibility, and both go through animateContent. That method animates the
 * frame's layout height between 0 and its measured full height. During either animation the frame
 * is VISIBLE; a close sets it GONE only at the end, and both directions restore a WRAP_CONTENT
 * height. The optional AnimatorListener hears the start just before the animator runs and the end
 * after the last layout change.
 */
package com.valrilio.kuaibao.android.ui.widget.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Header plus collapsible content: its first XML child goes in the header frame, the second in
 * the content frame (closed at start). A click on the header opens or closes the content with a
 * height animation.
 */
public class ExpandableLayout extends LinearLayout {

    /**
     * Animation length in milliseconds, the same for opening and closing.
     */
    private static final int DURATION = 300;

    private FrameLayout mHeaderLayout;
    private FrameLayout mContentLayout;
    private AnimatorListener mListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two XML children; any after the second are removed by removeAllViews and
        // never added back.
        View header = getChildAt(0);
        View content = getChildAt(1);
        // The children must be detached from this layout before they can be added to the new
        // frames.
        removeAllViews();
        mHeaderLayout = new FrameLayout(getContext());
        mHeaderLayout.addView(header);
        mContentLayout = new FrameLayout(getContext());
        mContentLayout.addView(content);
        mContentLayout.setVisibility(GONE);
        addView(mHeaderLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    protected void onHeaderClick() {
        if (isOpened()) {
            hide();
        } else {
            show();
        }
    }

    public FrameLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public FrameLayout getContentLayout() {
        return mContentLayout;
    }

    public boolean isOpened() {
        // Open means the content frame is VISIBLE, which stays true for the whole of a closing
        // animation until it ends.
        return mContentLayout.getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isOpened()) {
            animateContent(true);
        }
    }

    public void hide() {
        if (isOpened()) {
            animateContent(false);
        }
    }

    public void setAnimatorListener(AnimatorListener listener) {
        mListener = listener;
    }

    private void animateContent(final boolean open) {
        // Uses the current width once laid out, otherwise no width limit, and always an
        // unconstrained height, so the full content height is known even while the frame is GONE.
        int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mContentLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mContentLayout.getMeasuredHeight();
        final ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
        // Example: content measuring 240 px animates the height from 0 to 240 when opening, or
        // from 240 to 0 when closing, over 300 ms.
        ValueAnimator animator = open ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                mContentLayout.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!open) {
                    mContentLayout.setVisibility(GONE);
                }
                // Back to WRAP_CONTENT so open content can later resize with its children instead
                // of keeping the last animated pixel height.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mContentLayout.setLayoutParams(lp);
                if (mListener != null) {
                    mListener.onAnimationEnd();
                }
            }
        });
        // The start height is set before the frame becomes VISIBLE, so an opening frame is never
        // laid out at full height before the animation.
        lp.height = open ? 0 : height;
        mContentLayout.setLayoutParams(lp);
        // A closing frame is already VISIBLE; an opening one joins layout here at height 0.
        mContentLayout.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onAnimationStart();
        }
        animator.start();
    }

    public interface AnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
