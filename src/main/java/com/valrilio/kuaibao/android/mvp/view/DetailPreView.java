package com.valrilio.kuaibao.android.mvp.view;

/**
 * This interface represents a View for content detail. Any Implementation of this interface should modify the UI regarding the pagination functionality.
 * 
 */
public interface DetailPreView<T> extends IView {

    /**
     * 当最新数据加载成功
     * 
     * @param object
     */
    void renderNewDataComple(T object);

    /**
     * 当最新数据加载完毕
     * 
     * @param type
     */
    void renderNewDataFinish(int type);

    /**
     * 当最旧新闻数据加载成功
     * 
     * @param object
     */
    void renderOldDataComple(T object);

    /**
     * 当最旧新闻数据加载完毕
     * 
     * @param type
     */
    void renderOldDataFinish(int type);

    /**
     * 当预加载完毕
     * 
     * @param object
     */
    void renderDynamicData(T object);

    /**
     * 当预加载完毕
     * 
     * @param type
     */
    void renderDynamicDataFinish(int type);

}
