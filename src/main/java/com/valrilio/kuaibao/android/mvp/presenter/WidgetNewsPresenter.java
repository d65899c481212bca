/*
 * Loads news items for a home-screen widget and passes them to a WidgetContentView. getWidgetNews
 * requests them online. If that request finishes without completing, it requests the offline copy,
 * and if that also fails the view gets null. Both requests share one future field, which destroy
 * cancels.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.WidgetNews;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.WidgetContentView;

import java.util.List;

/**
 * Title: WidgetNewsPresenter
 * </P>
 * <P>
 * Description:微件新闻
 * </P>
 * 
 */
public class WidgetNewsPresenter extends Presenter<WidgetContentView> {

    private Context mContext;
    /**
     * Points at the online request first and is replaced once the offline fallback starts, so
     * destroy cancels whichever request is current.
     */
    private AgnettyFuture mGetWidgetNewsFuture;

    public WidgetNewsPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        if (null != mGetWidgetNewsFuture) {
            mGetWidgetNewsFuture.cancel();
            mGetWidgetNewsFuture = null;
        }
    }

    /**
     * [获取微件新闻数据]
     * 
     * @param appWidgetId
     */
    public void getWidgetNews(final int appWidgetId) {
        mGetWidgetNewsFuture = TDNewsApplication.mNewHttpFuture.getWidgetNews(appWidgetId, new TDNewsFutureListener(mContext) {
            // Set only in onComplete; onFinish reads it to decide whether to fall back.
            private boolean isSuccess = false;

            @Override
            public void onComplete(AgnettyResult result) {
                isSuccess = true;
                renderData(result);
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // A request that ended without completing triggers the offline request for the
                // same widget id.
                if (!isSuccess) {
                    offLineGetWidgetData(appWidgetId);
                }
            }
        });
    }

    /**
     * [离线获取数据]
     * 
     * @param appWidgetId
     */
    private void offLineGetWidgetData(int appWidgetId) {
        mGetWidgetNewsFuture = TDNewsApplication.mNewHttpFuture.getWidgetOfflineNews(appWidgetId, new TDNewsFutureListener(mContext) {
            private boolean isSuccess = false;

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                isSuccess = true;
                renderData(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (!isSuccess) {
                    // With both sources failed, the view is still called with null, the same value
                    // renderData sends for an empty result.
                    getView().renderData(null);
                }
            }
        });
    }

    /**
     * A null attach and an empty list both reach the view as null, so renderData never passes the
     * view an empty list.
     */
    private void renderData(AgnettyResult result) {
        if (result.getAttach() != null) {
            @SuppressWarnings("unchecked")
            List<WidgetNews> widgetList = (List<WidgetNews>) result.getAttach();
            if (ListUtil.isNotEmpty(widgetList)) {
                getView().renderData(widgetList);
            } else {
                getView().renderData(null);
            }
        } else {
            getView().renderData(null);
        }
    }
}
