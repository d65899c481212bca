/*
 * Types the TDNewsResponse payload as a single ConfigBean object rather than a List.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ConfigBean;

public class ConfigListResp extends TDNewsResponse<ConfigBean> {

    private static final long serialVersionUID = 1L;

}
