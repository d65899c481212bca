/*
 * Types the TDNewsResponse payload as one ImageInfo, with serialVersionUID fixed at 1.
 */
package com.valrilio.kuaibao.android.data.bean.resp;

import com.valrilio.kuaibao.android.data.bean.ImageInfo;

/**上传头像返回包**/
public class UploadAvatarResp extends TDNewsResponse<ImageInfo> {

    private static final long serialVersionUID = 1L;

}
