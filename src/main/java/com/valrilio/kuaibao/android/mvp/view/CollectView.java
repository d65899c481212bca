/*
 * Favorites page callbacks, where remote page loads report data and a success flag with the page
 * number, local favorites arrive separately, and deletes report the refreshed list and removed
 * content ids.
 */
package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.ContentPreview;

import java.util.List;

/**
 * 收藏界面
 * 
 */
public interface CollectView extends IView {

    /**
     * 请求收藏数据完毕
     */
    void getCollectDataComplete(boolean isRefresh, int page, List<ContentPreview> bean);

    /**
     * Receives favorites read locally, with no page or refresh flag.
     */
    void getLocalCollectComplete(List<ContentPreview> bean);

    /**
     * Closes a page load, whether it succeeded or failed.
     */
    void getCollectDataFinish(boolean isRefresh, int page, boolean isSucc);

    /**
     * 新闻为空，停止加载更多
     */
    void endLoading(boolean loadMore);

    /**
     * 删除列表标记，并刷新列表成功
     * 
     * @param bean
     */
    void onDeleteListItemComplete(List<ContentPreview> bean);

    /**
     * 删除新闻成功
     * 
     * @param contentUuid
     * @param isDel
     */
    void onDeleteListItemFinish(List<String> contentUuid, boolean isDel);

}
