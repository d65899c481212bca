/*
 * Types the TDNewsResponse payload as a List of ContentPreview objects, with serialVersionUID
 * fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ContentPreview;

import java.util.List;

public class SearchResp extends TDNewsResponse<List<ContentPreview>> {

    private static final long serialVersionUID = 1L;

}
