/*
 * Provider for the home-screen news widget. Adding or removing the widget, pressing refresh and
 * tapping through to the app each post an analytics event as a WEventLog on EventBus, holding one
 * sub-map per analytics source. onUpdate and the refresh button start TDNewsFetchDataService. When
 * that service broadcasts WIDGET_DATA_UPDATE_ACTION, onReceive tells each widget's list to reload
 * and swaps the spinning refresh icon back to the static one. updateWidgetRemoteView rebuilds the
 * whole layout and its click targets for one widget id; it is used both to show and to hide the
 * refresh animation.
 */
package com.valrilio.kuaibao.android.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.analytics.wanews.WaNewsAnalyticsKey;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.utils.AlarmManagerUtil;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class TDNewsProvider extends AppWidgetProvider implements IAnalytics{
    private static final String TAG = TDNewsProvider.class.getSimpleName();
    /**
     * Shared by all provider instances; stopRefreshAnim posts its view update here instead of
     * applying it inline.
     */
    private static Handler mhandler = new Handler();

    /**
     * Extra keys on the refresh-button intent: REFRESH_TYPE asks onReceive to show the spinning
     * icon, and ISDATA asks it to start a fetch.
     */
    private final String REFRESH_TYPE = "REFRESH_TYPE";
    private final String ISDATA = "ISDATA";


    @Override
    public void onEnabled(Context context) {
        System.out.println("桌面挂件----------> onEnabled <----------");
        // The weekly alarm is set only when the app is judged to be in the background at the
        // moment the first widget is added.
        if(AndroidUtil.isAppIsInBackground(context)) {
            System.out.println("桌面挂件----------> 开启周闹钟设置 <----------");
            AlarmManagerUtil.setAlram(context, "com.valrilio.kuaibao.android.week.PUSH", 0, 272, false);
        }
        // Keys of the outer map are source names; each inner map holds the fields that source
        // records, here marking the widget as added.
        onEvent(context, EAnalyticsEvent.APPWIDGET_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        put("action", "add");
                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        put(WaNewsAnalyticsKey.PAGE_NAME, TAG);
                        put(WaNewsAnalyticsKey.ACTION, EAnalyticsEvent.APPWIDGET_ACTION.getEventId());
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.APPWIDGET_ACTION.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                    }
                });
            }
        });
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtil.d("桌面挂件 ----------> onDisabled <----------");
        // Same three-source map as onEnabled, with the Flurry action set to delete when the last
        // widget is removed.
        onEvent(context, EAnalyticsEvent.APPWIDGET_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
            {
                put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    {
                        put("action", "delete");
                    }
                });
                put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                    {
                        put(WaNewsAnalyticsKey.PAGE_NAME, TAG);
                        put(WaNewsAnalyticsKey.ACTION, EAnalyticsEvent.APPWIDGET_ACTION.getEventId());
                    }
                });
                put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                    {
                        put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                        put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.APPWIDGET_ACTION.getEventId());
                        put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                    }
                });
            }
        });
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LogUtil.d("桌面挂件 ----------> onUpdate <----------");
        // Only logs each index; the ids themselves are forwarded to the service below.
        for(int i=0;i<appWidgetIds.length;i++){
            LogUtil.d("Widget.onUpdate"+".index="+i);
        }
        Intent mIntent = new Intent(context, TDNewsFetchDataService.class);
        // Only EXTRA_APPWIDGET_IDS is set, so the service's later broadcast covers every widget in
        // this array.
        mIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,appWidgetIds);
        context.startService(mIntent);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Each comparison puts the constant first, so a broadcast without an action falls through
        // to super.onReceive without error.
        final String action = intent.getAction();
        LogUtil.d(" ----------> onReceive ["+action+"]<----------");
        if ("com.valrilio.kuaibao.android.action.WIDGET_DATA_UPDATE_ACTION".equals(action)) {
            // Sent by TDNewsFetchDataService.renderData after new data is stored.
            stopRefreshAnim(context, intent);
        }else if ("com.valrilio.kuaibao.android.action.WIDGET_REFRESH_ACTION".equals(action)) {
            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            boolean refresh_type = intent.getBooleanExtra(REFRESH_TYPE, false);
            LogUtil.d("REFRESH_TYPE:" + REFRESH_TYPE);
            // Shows the rotating icon in place of the refresh button; stopRefreshAnim reverses
            // this once the service broadcasts new data.
            if (refresh_type) {
                RemoteViews remoteViews = updateWidgetRemoteView(context, appWidgetId);
                remoteViews.setViewVisibility(R.id.tdnews_widget_id_refresh, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.tdnews_widget_refresh_btn_roate, View.VISIBLE);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            boolean isData = intent.getBooleanExtra(ISDATA, false);
            LogUtil.d("isData:" + isData);
            // Starts a fetch for this widget's id only; the service reports back through
            // WIDGET_DATA_UPDATE_ACTION.
            if (isData) {
                Intent mIntent = new Intent(context, TDNewsFetchDataService.class);
                mIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                context.startService(mIntent);
            }
            // Logged for every refresh broadcast, whether or not either extra was set.
            onEvent(context, EAnalyticsEvent.APPWIDGET_REFRESH_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                        {
                            put("AppWidgetAction", "refresh");
                        }
                    });
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                        {
                            put(WaNewsAnalyticsKey.PAGE_NAME, TAG);
                            put(WaNewsAnalyticsKey.ACTION, EAnalyticsEvent.APPWIDGET_REFRESH_ACTION.getEventId());
                        }
                    });
                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                            put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.APPWIDGET_REFRESH_ACTION.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                            put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                        }
                    });
                }
            });
        }else if("com.valrilio.kuaibao.android.action.WIDGET_GOAPP_ACTION".equals(action)){
            onEvent(context, EAnalyticsEvent.APPWIDGET_GOTOAPP_ACTION.getEventId(), new HashMap<String, Map<String, String>>() {
                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                        {
                            put("AppWidgetAction", "GoToApp");
                        }
                    });
                    put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                        {
                            put(WaNewsAnalyticsKey.PAGE_NAME, TAG);
                            put(WaNewsAnalyticsKey.ACTION, EAnalyticsEvent.APPWIDGET_GOTOAPP_ACTION.getEventId());
                        }
                    });
                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                            put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.APPWIDGET_GOTOAPP_ACTION.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                            put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                        }
                    });
                }
            });
            // Opens the app's launcher activity; FLAG_ACTIVITY_CLEAR_TOP brings an existing
            // instance of it forward by finishing the activities above it.
            Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
        // Always called, so the base class still dispatches the standard widget broadcasts to
        // onUpdate, onEnabled and onDisabled; it ignores the custom actions above.
        super.onReceive(context, intent);
    }


    /**
     * Builds a fresh RemoteViews for the whole layout, because updateAppWidget replaces the
     * widget's views with it. The widget id is the request code of each PendingIntent, so each
     * widget gets its own. Extras are not part of a PendingIntent's identity, so
     * FLAG_UPDATE_CURRENT makes a reused one carry the current extras.
     */
    private RemoteViews updateWidgetRemoteView(Context context, int appWidgetId){
        LogUtil.d(" ----------> stopRefreshAnim <----------");
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.tdnews_widget_layout);
        //去主页面
        Intent goMainIntent = new Intent().setAction("com.valrilio.kuaibao.android.action.WIDGET_GOAPP_ACTION");
        PendingIntent goMainPendingIntent = PendingIntent.getBroadcast(context,appWidgetId,goMainIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tdnews_widget_id_gomain, goMainPendingIntent);
        //刷新按钮
        Intent btIntent = new Intent().setAction("com.valrilio.kuaibao.android.action.WIDGET_REFRESH_ACTION");
        btIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        btIntent.putExtra(REFRESH_TYPE, true);
        btIntent.putExtra(ISDATA, true);
        PendingIntent btPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, btIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.tdnews_widget_id_refresh, btPendingIntent);
        //列表
        Intent serviceIntent = new Intent(context, TDNewsWidgetService.class);
        // List rows come from TDNewsWidgetService; a row click fills in the activity template
        // below, and the empty view shows while the adapter has no items.
        remoteViews.setRemoteAdapter(R.id.tdnews_widget_id_data_list,serviceIntent);
        //列表Intent
        Intent dataIntent = new Intent(context, CooperativeDetailActivity.class);
        PendingIntent dataPendingIntent = PendingIntent.getActivity(context, appWidgetId, dataIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setPendingIntentTemplate(R.id.tdnews_widget_id_data_list, dataPendingIntent);
        //列表空布局
        remoteViews.setEmptyView(R.id.tdnews_widget_id_data_list,R.id.tdnew_widget_id_emptyview);
        return remoteViews;
    }

    /******************** 刷新动画 *********************/
    private void stopRefreshAnim(Context context, Intent intent){
        LogUtil.d(" ----------> stopRefreshAnim <----------");
        // Handles ids from both extras. Example: the broadcast after onUpdate carries ids [5, 7]
        // plus the service's default appWidgetId 0, so widgets 5 and 7 are refreshed and 0 is
        // skipped as INVALID_APPWIDGET_ID.
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
            final int[] appWidGetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for (int id : appWidGetIds) {
                stopRefreshAnim(context, intent, id);
            }
        }
        if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                stopRefreshAnim(context, intent, appWidgetId);
            }
        }
    }

    /**
     * Asks the host to reload this widget's list data, then posts a rebuilt layout with the static
     * refresh icon shown and the rotating one hidden, the reverse of the refresh branch in
     * onReceive.
     */
    private void stopRefreshAnim(final Context context, Intent intent, final int appWidgetId){
        if(appWidgetId!= AppWidgetManager.INVALID_APPWIDGET_ID){
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.tdnews_widget_id_data_list);
            mhandler.post(new Runnable(){
                @Override
                public void run() {
                    RemoteViews remoteView = updateWidgetRemoteView(context, appWidgetId);
                    remoteView.setViewVisibility(R.id.tdnews_widget_id_refresh, View.VISIBLE);
                    remoteView.setViewVisibility(R.id.tdnews_widget_refresh_btn_roate, View.INVISIBLE);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteView);
                }
            });
        }
    }

    /**
     * Ignores both and maps; it forwards eventId with only an empty Flurry entry.
     */
    @Override
    @Deprecated
    public void onEvent(Context context, String eventId, boolean both,Map<String, String>... maps) {
        onEvent(context, eventId, new HashMap<String, Map<String, String>>(){{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>(){{
            }});
        }});
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Map<String, String>> map) {
        // This call only posts the event; delivery to each analytics source is left to the
        // subscribers of WEventLog on the default EventBus.
        WEventLog eventLog = new WEventLog(context, eventId, map);
        EventBus.getDefault().post(eventLog);
    }
}
