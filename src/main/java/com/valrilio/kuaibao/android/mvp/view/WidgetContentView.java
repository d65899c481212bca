package com.valrilio.kuaibao.android.mvp.view;

import java.util.List;

/**
 * This interface represents a View that will show a enum of WidgetContent.
 * 
 */
public interface WidgetContentView<T> extends IView {

    /**
     * 加载数据适配到视图
     */
    void renderData(List<T> contentList);

    /**
     * 当开始加载数据
     */
    void onStart();

    /**
     * 当加载数据成功
     */
    void onSuccess();

    /**
     * 当加载数据失败
     */
    void onFailure();
}
