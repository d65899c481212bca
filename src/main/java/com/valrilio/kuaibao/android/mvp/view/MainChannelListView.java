package com.valrilio.kuaibao.android.mvp.view;

/**
 * This interface represents a View that will show a enum of MainContent.
 * 
 */
public interface MainChannelListView<T> extends ChannelListView<T> {

    /**
     * 添加小红点提示
     * @param type true时，在订阅的频道列表上显示
     */
    void addRedPoint(boolean showPoint, boolean type);
}
