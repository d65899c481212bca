/*
 * Types the TDNewsResponse payload as a List of Comment objects, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.Comment;

import java.util.List;

public class GetObjectCommentListResp extends TDNewsResponse<List<Comment>> {

    private static final long serialVersionUID = 1L;

}
