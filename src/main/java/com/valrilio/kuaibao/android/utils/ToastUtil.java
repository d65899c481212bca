/*
 * Toast shortcuts. Plain toasts use Toast.makeText, the Mid variants centre them, and the CtmView
 * variants inflate the app's toast layout through showCustom. Each int overload resolves its
 * string resource and delegates to the String form.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrilio.kuaibao.android.v2.R;

public class ToastUtil {

    public static void toast(Context context, String msg) {
        // Short duration at the system's default position.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void showToastMid(Context context, String msg) {
        showMid(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastMid(Context context, int resId) {
        showToastMid(context, context.getString(resId));
    }

    public static void showToastLongMid(Context context, String msg) {
        showMid(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToastLongMid(Context context, int resId) {
        showToastLongMid(context, context.getString(resId));
    }

    /**
     * A success message in the app's toast view, centred.
     */
    public static void showToastCtmViewRight(Context context, String msg) {
        showCustom(context, msg);
    }

    public static void showToastCtmViewRight(Context context, int resId) {
        showToastCtmViewRight(context, context.getString(resId));
    }

    /**
     * A failure message in the app's toast view, centred.
     */
    public static void showToastCtmViewErr(Context context, String msg) {
        showCustom(context, msg);
    }

    private static void showMid(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // the system's default spot.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private static void showCustom(Context context, String msg) {
        // Inflated with no parent because the Toast holds the view; hiding toast_top leaves only
        // the message text.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_info_layout_primary, null);
        ((TextView) view.findViewById(R.id.toast_id_tv)).setText(msg);
        view.findViewById(R.id.toast_top).setVisibility(View.GONE);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Custom toasts always use the short duration, whatever message they show.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
