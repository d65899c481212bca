/*
 * Types the TDNewsResponse payload as a List of NewsTitle objects, with serialVersionUID fixed at
 * 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.NewsTitle;

import java.util.List;

public class GetTitleResp extends TDNewsResponse<List<NewsTitle>> {

    private static final long serialVersionUID = 1L;

}
