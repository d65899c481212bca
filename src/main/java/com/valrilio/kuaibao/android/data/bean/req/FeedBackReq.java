/*
 * Feedback request with content, an image ID and an update time; each chaining setter stores its
 * value and may also pass it to add.
 */
package com.valrilio.kuaibao.android.data.bean.req;

import com.torbeno.android.agnetty.base.bean.BaseRequest;
import com.torbeno.android.agnetty.utils.StringUtil;

/** 
 * 反馈
 */
public class FeedBackReq extends BaseRequest {
    private static final long serialVersionUID = 1L;

    private String content; //内容
    private String imageId; //意见反馈图片
    private Long updateTime; //更新时间
    
    public String getContent() {
        return content;
    }
    /**
     * The field is always set, but add is called only when StringUtil.isNotBlank accepts the text,
     * so blank content is kept here and not added.
     */
    public FeedBackReq setContent(String content) {
        this.content = content;
        if(StringUtil.isNotBlank(content)) add("content", content);
        return this;
    }
    public String getImageId() {
        return imageId;
    }
    public FeedBackReq setImageId(String imageId) {
        this.imageId = imageId;
        if(StringUtil.isNotBlank(imageId)) add("imageId", imageId);
        return this;
    }
    public Long getUpdateTime() {
        return updateTime;
    }
    /**
     * There is no blank check here: a null Long goes through String.valueOf(Object) and is added
     * as the text "null".
     */
    public FeedBackReq setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
        add("updateTime", String.valueOf(updateTime));
        return this;
    }
}
