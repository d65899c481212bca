package com.valrilio.kuaibao.android.utils;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilderHelper {

    /**
     * Starts activityIntent in a new task on top of the parent stack that the manifest declares
     * for cls, so back leads to the parent screens.
     */
    public static void startActivities(Context context, Class<? extends Activity> cls, Intent activityIntent) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(activityIntent);
        stackBuilder.startActivities();
    }
}
