package com.valrilio.kuaibao.android.mvp.view;

/**
 * A detail view that renders the loaded comments.
 * 
 */
public interface DetailView<T> extends IView {

    /**
     * 从网络加载评论成功，并将数据刷新到使用页面
     */
    void renderCommentData(T object, int replyType);

}
