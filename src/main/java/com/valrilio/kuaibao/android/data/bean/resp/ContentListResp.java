/*
 * Types the TDNewsResponse payload as one ContentPreviewWrap, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ContentPreviewWrap;

public class ContentListResp extends TDNewsResponse<ContentPreviewWrap> {

    private static final long serialVersionUID = 1L;

}
