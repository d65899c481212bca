/*
 * Carries a nick name, avatar and image id for a feedback image upload, adding each non-blank
 * value as a parameter. The setters return this so calls can be chained.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/**
 * 上传提交反馈的图片
 * 
 */
public class UploadFeedbackImgReq extends BaseRequest {

    private static final long serialVersionUID = 1L;

    private String            nickName;

    private String            avatar;
    
    private String          imageId;

    public String getNickName() {
        return nickName;
    }

    /**
     * A blank value still replaces the field but adds nothing, so the field and the parameters can
     * disagree.
     */
    public UploadFeedbackImgReq setNickName(String nickName) {
        this.nickName = nickName;
        if(StringUtil.isNotBlank(nickName)) {
            add("nickName", nickName);
        }
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public UploadFeedbackImgReq setAvatar(String avatar) {
        this.avatar = avatar;
        if(StringUtil.isNotBlank(avatar)) {
            add("avatar", avatar);
        }
        return this;
    }

    public String getImageId() {
        return imageId;
    }

    /**
     * The order of chained calls sets the order of add calls: setNickName(...).setImageId(...)
     * adds nickName before imageId.
     */
    public UploadFeedbackImgReq setImageId(String imageId) {
        this.imageId = imageId;
        if(StringUtil.isNotBlank(imageId)) {
            add("imageId", imageId);
        }
        return this;
    }

}
