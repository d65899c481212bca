/*
 * One lazily created shared instance receives the app's activity lifecycle callbacks. It counts
 * activities between onStart and onStop to tell foreground from background. It also remembers the
 * most recently resumed activity until that same activity is destroyed.
 */
package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the app's activities (registered by TDNewsApplication) and closes screens opened from a
 * push.
 */
public class ActivityUtil implements Application.ActivityLifecycleCallbacks {

    private static ActivityUtil sInstance;

    private Activity mCurrentActivity;
    /**
     * Raised on each start and lowered on each stop; a value above 0 means some activity is
     * started.
     */
    private int mStartedCount;

    public static synchronized ActivityUtil getInstance() {
        if (null == sInstance) {
            sInstance = new ActivityUtil();
        }
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    boolean isForeground() {
        return mStartedCount > 0;
    }

    /**
     * Finishes the screen; one opened from a background push goes back to the main screen first.
     */
    public void closeCurrActByPush(Activity activity, boolean pushFlag, boolean isFrmForegroundPush) {
        // The judge runs first, while the activity is not yet finishing; finish follows whatever
        // it decides.
        BackActvitiyJudgeUtil.onBackMainActivityJudge(activity, pushFlag, isFrmForegroundPush);
        activity.finish();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the remembered one, so destroying an older
        // activity does not drop a newer resumed one.
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}
