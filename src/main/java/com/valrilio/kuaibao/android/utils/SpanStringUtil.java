package com.valrilio.kuaibao.android.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class SpanStringUtil {

    /**
     * The text with the image span drawn in front of it.
     */
    public static SpannableString getSpannableString(String text, ImageSpan span) {
        SpannableString ss = new SpannableString("  " + text);
        ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
