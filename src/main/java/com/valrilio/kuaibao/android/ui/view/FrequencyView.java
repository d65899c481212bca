package com.valrilio.kuaibao.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view of the home screen that reports clicks to an OnFrequencyViewClickListener.
 */
public class FrequencyView extends View {

    public FrequencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnFrequencyViewClickListener {
        void onFreViewClick(View v);
    }
}
