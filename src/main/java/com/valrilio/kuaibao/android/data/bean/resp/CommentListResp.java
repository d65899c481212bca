/*
 * Types the TDNewsResponse payload as one CommentListWrap, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.CommentListWrap;

public class CommentListResp extends TDNewsResponse<CommentListWrap> {

    private static final long serialVersionUID = 1L;

}
