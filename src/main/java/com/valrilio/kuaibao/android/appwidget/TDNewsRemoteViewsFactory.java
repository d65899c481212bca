/*
 * Supplies the rows of a home-screen news list widget: the widget host asks this factory for a
 * count and then for one RemoteViews per position. Rows come from the static list held by
 * TDNewsFetchDataService, which is read at construction and again on each onDataSetChanged, so
 * that list must be filled before a refresh for new rows to show. Each row gets a fill-in Intent
 * with the story's id and URL, which the host merges into the collection's click template.
 */
package com.valrilio.kuaibao.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.WidgetNews;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据Adapter
 */
public class TDNewsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory{

    /**
     * Holds the service's own list object once populated, not a copy, so later changes to that
     * list show through.
     */
    private List<WidgetNews> dataList;
    private Context mContext;
    private int appWidgetId;

    public TDNewsRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        dataList = new ArrayList<WidgetNews>();
        populateListItem();
    }

    /**
     * Keeps the previous rows when the service's list is null or empty, so a failed or empty fetch
     * does not blank the widget.
     */
    private void populateListItem() {
        List<WidgetNews> tempDataList = TDNewsFetchDataService.dataList;
        if (ListUtil.isNotEmpty(tempDataList)) {
            dataList = TDNewsFetchDataService.dataList;
        }
    }
    @Override
    public void onCreate() {
      
    }

    @Override
    public void onDataSetChanged() {
        populateListItem();
    }

    @Override
    public void onDestroy() {
        
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return ListUtil.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews itemRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.tdnews_widget_layout_item);
        if (ListUtil.isNotEmpty(dataList)){
        final WidgetNews widgetNews = dataList.get(position);
        if (widgetNews != null) {
            itemRemoteViews.setTextViewText(R.id.tdnews_widget_id_item_title, widgetNews.getTitle());
            itemRemoteViews.setTextViewText(R.id.tdnews_widget_id_item_webname, widgetNews.getWebName());
            // The time is set only when the formatted date is non-blank; otherwise the item layout
            // keeps whatever text it declares.
            String time = TDNewsUtil.getXQFormatDate(mContext, widgetNews.getCreatedAt(),"yyyy/MM/dd HH:mm");
            if (StringUtil.isNotBlank(time)){
                itemRemoteViews.setTextViewText(R.id.tdnews_widget_id_item_time, time);
            }
           
            // Only extras and flags go here; the host fills them into the pending intent template
            // set on the collection view.
            Intent fillInIntent = new Intent();
          
            fillInIntent.putExtra("id", widgetNews.getId());
            fillInIntent.putExtra("url", widgetNews.getDetailUrl());
            fillInIntent.putExtra("push_flag", true);
            fillInIntent.putExtra("is_own", true);
            fillInIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            itemRemoteViews.setOnClickFillInIntent(R.id.tdnews_widget_id_item_layout, fillInIntent);
            
            return itemRemoteViews;
        }
        }
        // Reached when the list is empty or the entry at this position is null.
        return null;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, which change when the list is replaced, matching hasStableIds
        // returning false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
