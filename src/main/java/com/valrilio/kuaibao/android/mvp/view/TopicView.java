package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.table.Topic;

/**
 * A view that renders a topic and its news list.
 * 
 */
public interface TopicView extends IView {

    /**
     * 渲染聚合新闻列表
     * 
     * @param isRefresh
     *            是否是刷新新闻数据
     * @param topic
     *            实体类
     * @param isZero
     *            新闻数据返回是否为零
     */
    void renderData(boolean isRefresh, Topic topic, boolean isZero);

    /**
     * 渲染本地聚合新闻列表
     * 
     * @param isRefresh
     *            是否是刷新新闻数据
     * @param topic
     *            实体类
     */
    void renderDataFromLocal(boolean isRefresh, Topic topic);

}
