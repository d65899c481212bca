/*
 * Holds a comment id and comment text, and adds each to the request parameters when set. Blank
 * values are skipped, so only non-blank ones become parameters.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

public class SendCommentReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    private String              commentId;

    private String              comment;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
        if(StringUtil.isNotBlank(commentId)) {
            add("commentId", commentId);
        }
    }

    public String getComment() {
        return comment;
    }

    /**
     * An empty comment sets the field but adds no "comment" parameter.
     */
    public void setComment(String comment) {
        this.comment = comment;
        if(StringUtil.isNotBlank(comment)) {
            add("comment", comment);
        }
    }

}
