package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.UserAction;

/**
 * 点评评论列表接口
 * 
 */
public interface CommentDetailView<T> extends IView {

    /**
     * 从网络加载数据成功，并将数据刷新到使用页面
     * 
     * @param comment
     */
    void commentListLoadSucc(Comment comment);

    /**
     * 完成评论列表数据的加载
     */
    void commentListLoadFinish();

    /**
     * 加载评论列表出错，显示重试按钮
     */
    void commentListErr();

    /**
     * 评论提交成功
     */
    void commentCommitSucc(Comment comment);

    /**
     * 评论点赞成功，刷新评论点赞数量
     * 
     * @param action
     */
    void commentZanSucc(UserAction action, int pos);
}
