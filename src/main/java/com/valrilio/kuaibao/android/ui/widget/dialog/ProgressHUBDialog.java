/*
 * Builds a dialog entirely in code through createDialog, since the constructor is private. It is a
 * titleless window with a transparent background, so only the rounded box drawn by the content
 * shows, holding a platform spinner. A touch outside does not dismiss it.
 */
package com.valrilio.kuaibao.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Small dark rounded box with a spinner, shown over the screen while something loads.
 */
public class ProgressHUBDialog extends Dialog {

    private ProgressHUBDialog(Context context) {
        super(context);
    }

    public static ProgressHUBDialog createDialog(Context context) {
        ProgressHUBDialog dialog = new ProgressHUBDialog(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Converts the dp corner radius and padding into pixels; for example, at density 2 the
        // radius is 16 px and the padding 40 px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable box = new GradientDrawable();
        box.setColor(0xCC000000);
        box.setCornerRadius(8 * density);
        FrameLayout content = new FrameLayout(context);
        int pad = (int) (20 * density);
        content.setPadding(pad, pad, pad, pad);
        content.setBackground(box);
        content.addView(new ProgressBar(context));
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
