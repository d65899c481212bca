/*
 * Checks whether a page URL now returns 404 and reports the result to the server, also removing
 * the matching local preview when it does. check404 runs a blocking GET on a Bolts background
 * thread. It then continues on the UI thread to notify the view and call webDel with warn type "1"
 * for a 404 or "0" otherwise.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.remote.OkHttpUtils;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.BaseView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

public class Web404Presenter extends Presenter<BaseView> {

    private Context mContext;
    private AgnettyFuture mFuture;
    /**
     * Obtained once from Injection and used only for the synchronous status probe.
     */
    private OkHttpUtils mOkHttpUtils;

    public Web404Presenter(Context context) {
        mContext = context;
        mOkHttpUtils = Injection.provideOkHttpUtils();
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
        if (null != mFuture) {
            mFuture.cancel();
        }
    }

    public void check404(final String url, final String objectId) {
        // An empty objectId skips both the check and the report.
        if (!StringUtil.isEmpty(objectId)) {
            getView().showLoading();
            Task.callInBackground(new Callable<Boolean>() {

                @Override
                public Boolean call() throws Exception {
                    Request request = new Request.Builder().url(url).build();
                    // execute() blocks, which is why this runs inside callInBackground; a thrown
                    // IOException faults the task instead of returning a result.
                    Response response = mOkHttpUtils.getOkHttpClient().newCall(request).execute();
                    // Only the status code is read; the body is closed in finally to release the
                    // connection.
                    try {
                        return response != null && response.code() == 404;
                    } finally {
                        if (response != null && response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            }).continueWith(new Continuation<Boolean, Object>() {

                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    // A faulted or cancelled task counts as not 404, so a network error reports
                    // "0".
                    boolean is404 = !task.isFaulted() && !task.isCancelled() && Boolean.TRUE.equals(task.getResult());
                    if (is404) {
                        getView().onFailure();
                    }

                    // The report is sent in both cases, with "1" only when the page returned 404.
                    webDel(objectId, is404 ? "1" : "0");

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);

        }
    }

    public void webDel(final String objectId, String warnType) {
        if (!StringUtil.isEmpty(objectId)) {
            // Only warn type "1" deletes the local preview and posts a HomeItemEvent for it, on a
            // background thread. The server call below is made for any warn type.
            if ("1".equals(warnType)) {
                Task.callInBackground(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        Injection.provideChannelDataSource(mContext).deletePreviewByObjectId(objectId);
                        EventBus.getDefault().post(new HomeItemEvent().setAction(6).setObject(objectId));
                        return null;
                    }

                });
            }
            // The listener has no overrides, so the reply is handled only by
            // TDNewsFutureListener's own callbacks.
            mFuture = TDNewsApplication.mNewHttpFuture.webDel(objectId, warnType, new TDNewsFutureListener(mContext));
        }
    }

}
