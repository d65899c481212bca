/*
 * Decides where to go when leaving a screen opened from a push. Nothing happens if pushFlag is
 * false or the entry came from a foreground push. Otherwise it opens the main activity if the app
 * is in the foreground, and the splash screen if not.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;

import com.valrilio.kuaibao.android.ui.DispatchManager;

public class BackActvitiyJudgeUtil {

    /**
     * 是否回到主页
     * @param isFrmForegroundPush 是否是前台推送进入的
     * @param pushFlag 是否需要推送到主页
     */
    public static void onBackMainActivityJudge(Activity activity, boolean pushFlag, boolean isFrmForegroundPush) {
        if (pushFlag && isFrmForegroundPush) {
            //来自前台推送 暂不处理
        } else if (pushFlag) {//不是前台推送进入的
            if (AndroidUtil.isAppOnForeground(activity)) {//app在前台
                DispatchManager.goMainActivity(activity);
            } else {//app在后台 重新打开app
                DispatchManager.goSplashActivity(activity);
            }
        }
    }
}
