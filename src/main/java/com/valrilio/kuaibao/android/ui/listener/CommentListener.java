/*
 * Callback through which a Comment object is handed over for posting.
 */
package com.valrilio.kuaibao.android.ui.listener;

import com.valrilio.kuaibao.android.data.bean.Comment;

/**
 * 评论回调接口
 * 
 *
 */
public interface CommentListener {

	public void postComment(Comment cmt);
}
