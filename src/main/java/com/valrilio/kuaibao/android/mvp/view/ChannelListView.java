/*
 * List view that adds a preload-finished callback to the inherited render methods.
 */
package com.valrilio.kuaibao.android.mvp.view;

public interface ChannelListView<T> extends BaseListView<T> {

    /**
     * 当预加载完毕
     */
    void renderFinish();
}
