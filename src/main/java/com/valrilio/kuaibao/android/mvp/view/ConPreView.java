package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;

/**
 * This interface represents a View for content detail. Any Implementation of this interface should modify the UI regarding the pagination functionality.
 * 
 */
public interface ConPreView<T> extends IView {

    /**
     * 提交评论成功完毕
     * 
     * @param bean
     */
    void commentSucc(SendCommentResp bean, String type);

    /**
     * 提交评论失败完毕
     */
    void commentFinish();

}
