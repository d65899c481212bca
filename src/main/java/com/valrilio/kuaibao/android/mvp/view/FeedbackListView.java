/*
 * Feedback chat view callbacks for locally loaded messages, finished uploads, image message ids,
 * compressed bitmaps and remote unread lists once stored locally.
 */
package com.valrilio.kuaibao.android.mvp.view;

import android.graphics.Bitmap;

import com.valrilio.kuaibao.android.data.bean.FeedbackUnreadList;

import java.util.List;

public interface FeedbackListView<T> extends IView {

    /**
     * 当渲染数据完毕
     * 
     * @param dataFromLocal
     */
    void getDataFromLocal(List<T> dataFromLocal);

    /**
     * 当提交聊天内容成功后完毕
     */
    void uploadContentComplete();

    /**
     * 当提交聊天内容成功后对消息的处理
     * 
     * @param msgId
     */
    void getImgId(Object msgId);

    /**
     * Receives the bitmap produced once image compression completes.
     */
    void imageCompressionComplete(Bitmap bMap);

    /**
     * 当穿建数据库和回传消息到页面成功
     * 
     * @param feedbackUnreadList
     */
    void renderReomteDataToLocalComplete(FeedbackUnreadList feedbackUnreadList);
}
