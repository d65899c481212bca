/*
 * Creates a padded text view coloured by a Style, adds it to a parent group (by default the
 * activity's content view), and slides it in from above. It then posts its own removal after the
 * style's duration. A static list holds each message from show until removal, which lets cancelAll
 * take an activity's messages away early. makeText must come first, and setParent and
 * setLayoutGravity only take effect if called before show.
 */
package com.valrilio.kuaibao.android.ui.widget.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A short message that slides in at the top of a view group (by default the activity content)
 * and goes away by itself.
 */
public class AppMsg {

    public static final Style STYLE_INFO = new Style(2000, 0xFF3A9BDC);

    /**
     * Static, so each entry keeps its activity referenced until cancel removes it.
     */
    private static final List<AppMsg> sShowing = new ArrayList<AppMsg>();

    private Activity mActivity;
    private TextView mView;
    private Style mStyle;
    private ViewGroup mParent;
    private int mGravity = Gravity.TOP;

    private Runnable mRemove = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        AppMsg msg = new AppMsg();
        msg.mActivity = activity;
        msg.mStyle = style;
        msg.mView = new TextView(activity);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        msg.mView.setPadding(pad, pad, pad, pad);
        msg.mView.setGravity(Gravity.CENTER);
        msg.mView.setTextColor(Color.WHITE);
        msg.mView.setBackgroundColor(style.mColor);
        msg.mView.setText(text);
        return msg;
    }

    public static void cancelAll(Activity activity) {
        // Iterates over a copy because cancel removes entries from sShowing while the loop runs.
        for (AppMsg msg : new ArrayList<AppMsg>(sShowing)) {
            if (msg.mActivity == activity) {
                msg.cancel();
            }
        }
    }

    public void setParent(ViewGroup parent) {
        mParent = parent;
    }

    public void setLayoutGravity(int gravity) {
        mGravity = gravity;
    }

    public void show() {
        if (mParent == null) {
            mParent = (ViewGroup) mActivity.findViewById(android.R.id.content);
        }
        // The gravity only applies when the parent is a FrameLayout; any other group gets plain
        // params and places the message by its own rules.
        ViewGroup.LayoutParams params = mParent instanceof FrameLayout
                ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravity)
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParent.addView(mView, params);
        // Y moves from -1 to 0 times the view's own height, so the message slides down into place
        // from just above it.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        mView.startAnimation(in);
        sShowing.add(this);
        // Posted on the view itself, so the removal runs on the UI thread mDuration milliseconds
        // later.
        mView.postDelayed(mRemove, mStyle.mDuration);
    }

    private void cancel() {
        // Removing the posted callback stops an early cancel from running again later, and the
        // parent check makes repeated cancels harmless.
        mView.removeCallbacks(mRemove);
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        sShowing.remove(this);
    }

    public static class Style {
        private final int mDuration;
        private final int mColor;

        public Style(int duration, int color) {
            mDuration = duration;
            mColor = color;
        }
    }
}
