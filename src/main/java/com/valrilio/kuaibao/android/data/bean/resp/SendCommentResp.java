/*
 * Types the TDNewsResponse payload as one single Comment, serialVersionUID 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Comment;

public class SendCommentResp extends TDNewsResponse<Comment> {

    private static final long serialVersionUID = 1L;

}
