package com.valrilio.kuaibao.android.mvp.view;

import java.util.List;

/**
 * A view that renders a list of items, either from remote or local data.
 * 
 */
public interface BaseListView<T> extends IView {

    /**
     * 使用远程数据成功，并将数据刷新到页面
     */
    void renderData(List<T> data);

    /**
     * 使用本地数据来刷新页面
     */
    void renderDataFromLocal(List<T> data);

}
