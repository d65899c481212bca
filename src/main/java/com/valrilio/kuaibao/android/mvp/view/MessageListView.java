package com.valrilio.kuaibao.android.mvp.view;

import java.util.List;

/**
 * 消息页
 * 
 */
public interface MessageListView<T> extends IView {

    /**
     * 消息列表刷新加载成功
     */
    void renderData(List<T> messageList);

    /**
     * 停止刷新或加载更多
     * 
     * @param stopAll
     */
    void stopRefreshLoading(boolean stopAll);

    /**
     * 从本地数据库加载消息完成
     */
    void renderDataFromLocal(List<T> messageList, boolean empty);

}
