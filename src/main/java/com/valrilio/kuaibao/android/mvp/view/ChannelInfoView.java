/*
 * View callback that renders a single channel object of generic type T.
 */
package com.valrilio.kuaibao.android.mvp.view;

/**
 * 频道列表界面
 * 
 */
public interface ChannelInfoView<T> extends IView {

    void renderChannelObject(T object);

}
