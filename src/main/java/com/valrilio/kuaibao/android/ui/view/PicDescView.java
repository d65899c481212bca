/*
 * Builds a vertical caption from two text views made in code: a larger title line above a smaller
 * description line. setTextDesc refills both lines on each call.
 */
package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Gallery caption: "index/count title" over the picture's description.
 */
public class PicDescView extends LinearLayout {

    private TextView mTitleTv;
    private TextView mDescTv;

    public PicDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(16);
        mDescTv = new TextView(context);
        mDescTv.setTextColor(0xFFCCCCCC);
        mDescTv.setTextSize(14);
        addView(mTitleTv);
        addView(mDescTv);
    }

    public void setTextDesc(int index, int count, String title, String desc) {
        // A null title leaves only the counter; for example, index 3 of count 10 with no title
        // shows "3/10  ".
        mTitleTv.setText(index + "/" + count + "  " + (title == null ? "" : title));
        mDescTv.setText(desc);
    }
}
