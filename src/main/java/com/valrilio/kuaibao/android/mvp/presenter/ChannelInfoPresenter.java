/*
 * Fetches one channel by id and renders it in a ChannelInfoView. The view gets a single
 * renderChannelObject call: the Channel on success, or null when the request ends any other way.
 * destroy cancels the pending request.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.ChannelInfoView;

public class ChannelInfoPresenter extends Presenter<ChannelInfoView> {
    private Context context;
    private AgnettyFuture mChannelInfoAgnettyFuture;

    public ChannelInfoPresenter(Context context) {
        this.context = context;
    }

    public void ChannelInfoPresenter(String channelId) {
        mChannelInfoAgnettyFuture = TDNewsApplication.mNewHttpFuture.channelItem(channelId, new TDNewsFutureListener(context) {
            // Set in onComplete so that onFinish renders the null fallback only when no success
            // arrived.
            boolean isSuccess = false;

            @Override
            public void onComplete(AgnettyResult result) {
                isSuccess = true;
                // A null attachment still counts as success here, so the view gets null once, from
                // this call only.
                getView().renderChannelObject((Channel) result.getAttach());
                super.onComplete(result);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                if (!isSuccess) {
                    getView().renderChannelObject(null);
                }
            }
        });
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
        if (mChannelInfoAgnettyFuture != null) {
            mChannelInfoAgnettyFuture.cancel();
            mChannelInfoAgnettyFuture = null;
        }
    }
}
