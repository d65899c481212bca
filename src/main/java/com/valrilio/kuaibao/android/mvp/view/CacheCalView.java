/*
 * View callback that receives the computed cache size as display text.
 */
package com.valrilio.kuaibao.android.mvp.view;

public interface CacheCalView extends IView {

    /**
     * 当计算好缓存大小，返回给主线程显示的结果
     * 
     * @param size
     */
    void sizeCalComplete(String size);
}
