/*
 * Types the TDNewsResponse payload as a List of WidgetNews objects, with serialVersionUID fixed at
 * 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.WidgetNews;

import java.util.List;

public class WidgetNewsResp extends TDNewsResponse<List<WidgetNews>> {

    private static final long serialVersionUID = 1L;

}
