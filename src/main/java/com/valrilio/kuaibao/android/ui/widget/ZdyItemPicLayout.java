/*
 * Wraps a given view in a new frame that carries a ripple built from a colour and an alpha.
 * Builder collects the options, and create() assembles the frame, handing it the child's layout
 * params so it can take the child's place. The child must not already have a parent, since addView
 * would reject it.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a list item in a frame that shows a touch ripple: {@code on(view).rippleColor(..).create()}.
 */
public class ZdyItemPicLayout extends FrameLayout {

    public ZdyItemPicLayout(Context context) {
        super(context);
    }

    public static Builder on(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private View mChild;
        private boolean mOverlay;
        private float mAlpha = 0.2f;
        private int mColor = Color.BLACK;

        Builder(View child) {
            mChild = child;
        }

        public Builder rippleOverlay(boolean overlay) {
            mOverlay = overlay;
            return this;
        }

        public Builder rippleAlpha(float alpha) {
            mAlpha = alpha;
            return this;
        }

        public Builder rippleColor(int color) {
            mColor = color;
            return this;
        }

        public ZdyItemPicLayout create() {
            ZdyItemPicLayout layout = new ZdyItemPicLayout(mChild.getContext());
            // Keeps the colour's RGB and puts the alpha fraction in the top byte; for example, the
            // defaults, black with 0.2, give (int) 51 = 0x33, so the result is 0x33000000.
            int color = (mColor & 0xFFFFFF) | ((int) (mAlpha * 255) << 24);
            // The white mask only limits the ripple to the frame's bounds; its own colour is not
            // drawn.
            RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(Color.WHITE));
            // As an overlay the ripple is drawn over the child as the foreground; otherwise it
            // sits behind the child as the background.
            if (mOverlay) {
                layout.setForeground(ripple);
            } else {
                layout.setBackground(ripple);
            }
            // The frame reuses the child's params, and the child itself then fills the frame.
            if (mChild.getLayoutParams() != null) {
                layout.setLayoutParams(mChild.getLayoutParams());
            }
            layout.addView(mChild, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }
}
