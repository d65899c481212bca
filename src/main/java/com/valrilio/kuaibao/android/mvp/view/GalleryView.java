package com.valrilio.kuaibao.android.mvp.view;

import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;

import java.util.List;

/**
 * This interface represents a Gallery Detail View. Every view that should modify its UI regarding a Gallery detail should implement this interface.
 * 
 */
public interface GalleryView<T> extends IView {

    /**
     * 渲染数据
     */
    void renderData(T content);

    /**
     * 提交评论成功
     * 
     * @param comment
     */
    void commitCommentSucc(Comment comment);

    /**
     * 预加载评论列表
     * 
     * @param dynamicTalkList
     */
    void preLoadComments(List<Comment> dynamicTalkList);

    /**
     * 动态评论列表加载成功
     */
    void dynamicLoadSucc(ObjectDetailDynamic bean);

    /**
     * 图集加载出错，显示重试按钮
     * 
     * @param type
     *            错误类型
     */
    void galleryLoadErr(int type);

}
