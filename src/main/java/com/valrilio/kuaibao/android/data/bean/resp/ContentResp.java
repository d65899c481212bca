/*
 * Types the TDNewsResponse payload as one ObjectContent, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ObjectContent;

public class ContentResp extends TDNewsResponse<ObjectContent> {


    private static final long serialVersionUID = 1L;

}
