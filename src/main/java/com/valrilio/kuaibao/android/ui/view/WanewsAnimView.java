package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading animation shown while a video page loads.
 */
public class WanewsAnimView extends ProgressBar {

    public WanewsAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
