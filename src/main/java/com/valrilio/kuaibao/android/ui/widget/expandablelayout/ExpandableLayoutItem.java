/*
 * Adds an item-click callback to the toggling header: each header click first starts the open or
 * close animation and then calls onItemClick, so that call comes after onAnimationStart.
 */
package com.valrilio.kuaibao.android.ui.widget.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ExpandableLayout for list rows; a header click is also reported as onItemClick.
 */
public class ExpandableLayoutItem extends ExpandableLayout {

    private AnimatorListener mItemListener;

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads the parent setter with the narrower listener type and keeps it here as well; a
     * listener set only through the parent's type never gets onItemClick.
     */
    public void setAnimatorListener(AnimatorListener listener) {
        super.setAnimatorListener(listener);
        mItemListener = listener;
    }

    @Override
    protected void onHeaderClick() {
        super.onHeaderClick();
        if (mItemListener != null) {
            mItemListener.onItemClick();
        }
    }

    public interface AnimatorListener extends ExpandableLayout.AnimatorListener {
        void onItemClick();
    }
}
