/*
 * Loads a topic's content for TopicView either from the network, paged by page and size, or from
 * local storage, paged by offset and limit, both through TDNewsApplication.mNewHttpFuture. The two
 * methods share the single mGeAgnettyFuture field, so starting one replaces the reference to the
 * previous one, and destroy cancels only the latest. initialize, resume and pause do nothing.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.TopicView;

public class GetTopicPresenter extends Presenter<TopicView> {
    private Context context;

    public GetTopicPresenter(Context context) {
        this.context = context;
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

    private AgnettyFuture mGeAgnettyFuture;

    /**
     * 获取专题列表
     */
    public void getTopicContent(final boolean isFirstReq, String channelId, String objectId, int page, int size) {
        // isFirstReq controls whether the loading indicator is shown and is passed through to
        // every renderData call.
        mGeAgnettyFuture = TDNewsApplication.mNewHttpFuture.getTopic(channelId, objectId, page, size,
                new TDNewsFutureListener(context) {
                    boolean success = false;
                    @Override
                    public void onStart(AgnettyResult result) {
                        if(isFirstReq) {
                            getView().showLoading();
                        }
                        super.onStart(result);
                    }

                    @Override
                    public void onComplete(AgnettyResult result) {
                        // The third renderData argument is true whenever the request completed,
                        // even if no topic came back; onFinish passes false only when onComplete
                        // never ran.
                        success = true;
                        if (result.getAttach() != null) {
                            Topic topic = (Topic) result.getAttach();
                            if (topic != null) {
                                getView().renderData(isFirstReq, topic,true);
                            } else {
                                getView().renderData(isFirstReq, null, true);
                            }
                        }else{
                            getView().renderData(isFirstReq, null, true);
                        }
                        // For a first request hideLoading can run twice, once here and again in
                        // onFinish.
                        if (isFirstReq) {
                            getView().hideLoading();
                        }
                        super.onComplete(result);
                    }

                    @Override
                    public void onFinish() {
                        if (!success) {
                            getView().renderData(isFirstReq, null, false);
                        }
                        if (isFirstReq) {
                            getView().hideLoading();
                        }
                        super.onFinish();
                    }

                });
    }

    /**
     * 从本地获取专题列表
     */
    public void getTopicFromLocal(final boolean isFirstReq, int offset, int limit, final String topicId) {
        // Unlike getTopicContent, this always shows the loading indicator whatever isFirstReq is,
        // and hides it in onFinish.
        mGeAgnettyFuture = TDNewsApplication.mNewHttpFuture.getTopicFromLocal(offset, limit, topicId, new TDNewsFutureListener(context) {
            @Override
            public void onStart(AgnettyResult result) {
                getView().showLoading();
                super.onStart(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                // A null attachment reaches the view as a null topic; a non-null one is cast to
                // Topic and rendered.
                if(result.getAttach()==null) {
                    getView().renderDataFromLocal(isFirstReq, null);
                } else {
                    if (result != null) {
                        Topic topic = (Topic) result.getAttach();
                        if (topic != null) {
                            getView().renderDataFromLocal(isFirstReq, topic);
                        }
                    }
                }
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                getView().hideLoading();
                super.onFinish();
            }
        });
    }


    @Override
    public void destroy() {
        if (mGeAgnettyFuture != null) {
            mGeAgnettyFuture.cancel();
            mGeAgnettyFuture = null;
        }
    }
}
