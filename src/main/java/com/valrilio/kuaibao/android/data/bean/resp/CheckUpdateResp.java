/*
 * Types the TDNewsResponse payload as UpdateInfo and fixes serialVersionUID at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.UpdateInfo;

/**
 * 检查更新返回包
 *
 */
public class CheckUpdateResp extends TDNewsResponse<UpdateInfo> {

    private static final long serialVersionUID = 1L;

}
