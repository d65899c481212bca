/*
 * Short-lived service that fetches widget news through WidgetNewsPresenter and also serves as that
 * presenter's view. onStartCommand records the widget ids from the intent and asks the presenter
 * for news. renderData stores the result in the static dataList and broadcasts
 * WIDGET_DATA_UPDATE_ACTION with those ids, so the provider can reload the list and stop the
 * refresh animation. It then stops the service.
 */
package com.valrilio.kuaibao.android.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valrilio.kuaibao.android.data.bean.WidgetNews;
import com.valrilio.kuaibao.android.mvp.presenter.WidgetNewsPresenter;
import com.valrilio.kuaibao.android.mvp.view.WidgetContentView;

import java.util.ArrayList;
import java.util.List;

public class TDNewsFetchDataService extends Service implements WidgetContentView {

    private Context mContext;
    private int appWidgetId = 0;
    private int appWidgetIds[];
    /**
     * Static, so its contents outlive the service after stopSelf; onCreate replaces it with an
     * empty list each time the service is created.
     */
    public static List<WidgetNews> dataList ;
    private final String REFRESH_TYPE = "REFRESH_TYPE";
    private final String ISDATA = "ISDATA";

    private WidgetNewsPresenter widgetNewsPresenter;

    @Override
    public void onCreate() {
        widgetNewsPresenter = new WidgetNewsPresenter(this);
        widgetNewsPresenter.setView(this);
        dataList = new ArrayList<WidgetNews>();
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)){
                // Ids stay in fields between starts; a start that carries only
                // EXTRA_APPWIDGET_IDS, as from onUpdate, keeps the previous appWidgetId, which is
                // 0 at first.
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID , AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)){
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            }
            fetchDataFromSever();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchDataFromSever(){
        widgetNewsPresenter.getWidgetNews(appWidgetId);

    }

    @Override
    public void renderData(List data) {
        if(data != null && data.size()>0){
            dataList = data;
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.WIDGET_DATA_UPDATE_ACTION");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
            if(appWidgetIds != null && appWidgetIds.length > 0){
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS , appWidgetIds);
            }
            sendBroadcast(intent);
        }
        // Stops even when data is null or empty; in that case no broadcast is sent and dataList
        // keeps its old contents.
        stopSelf();
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        if(widgetNewsPresenter!=null)
            widgetNewsPresenter.destroy();
        super.onDestroy();
    }
}
