/*
 * Types the TDNewsResponse payload as a List of ClassId objects, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ClassId;

import java.util.List;

public class GetUserClassResp extends TDNewsResponse<List<ClassId>> {

    private static final long serialVersionUID = 1L;

}
