/*
 * Draws an inline image so that its vertical centre lines up with the centre of the text's
 * ascent-to-descent span, instead of resting on the baseline.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn centred on the text line instead of on the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
        // With empty bounds the drawable would draw nothing, and draw() would centre on a height
        // of zero, so the intrinsic size is used instead.
        if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // Ascent is negative, so (descent + ascent) / 2 is the text centre measured from baseline
        // y; for example, ascent -20, descent 6 and a 20-pixel drawable give y - 7 - 10 = y - 17.
        canvas.translate(x, y + (fm.descent + fm.ascent) / 2 - d.getBounds().bottom / 2);
        d.draw(canvas);
        canvas.restore();
    }
}
