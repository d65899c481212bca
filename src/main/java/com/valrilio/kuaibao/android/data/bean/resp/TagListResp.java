/*
 * Types the TDNewsResponse payload as a List of plain String values.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import java.util.List;

public class TagListResp extends TDNewsResponse<List<String>> {

    private static final long serialVersionUID = 1L;

}
