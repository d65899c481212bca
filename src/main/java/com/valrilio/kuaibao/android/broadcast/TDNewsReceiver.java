/*
 * Keeps the shared terminal info's language in step with the system: on a locale-change broadcast
 * it stores the current language from TDNewsUtil, provided terminal info already exists. Other
 * actions are only logged, and only when debug logging is on.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.WaNewsCst;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

public class TDNewsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WaNewsCst.DEBUG) {
            LogUtils.d("----> receive action: " + intent.getAction());
        }
        /** 当系统语言改变时发出的广播 */
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
                && TDNewsApplication.mTerminalInfo != null) {
            // The language is read fresh from TDNewsUtil at this moment rather than taken from the
            // broadcast's extras.
            TDNewsApplication.mTerminalInfo.setLanguage(TDNewsUtil
                    .getCurrentLanguage());
        }

    }

}
