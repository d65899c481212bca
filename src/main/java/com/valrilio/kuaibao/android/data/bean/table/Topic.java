/*
 * Holds one topic: an id, title, description, share link, like count and background image id are
 * stored as columns of tbl_topic, while the image object, the list of content previews and the
 * owning user id are plain fields with no database mapping. A Topic read from the database gets
 * only the mapped columns; the unmapped fields stay null until other code sets them.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

import java.util.List;

/**
 * 话题实体类
 */
@DatabaseTable(tableName = "tbl_topic")
public class Topic extends BaseColumnBean {
    /** 话题ID */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.TOPIC_ID)
    private String topicId;
    /** 标题 */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.TOPIC_TITLE)
    private String title;
    /** 描述 */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.TOPIC_DESC)
    private String desc;
    /** 背景图 */
    private ImageBean imageVo;
    /** 列表条目的数据 */
    private List<ContentPreview> simpleObjectVoList;
    /** 分享Url */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.SHARE_URL)
    private String shareUrl;
    /** 话题对应的背景图id */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.IMAGE_ID)
    private String imageId;
    /** 点赞数 */
    @DatabaseField(columnName = ColumnHelper.TopicColumn.LIKE_NUM)
    private int likeNum;

    /** 话题所属用户id */
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * imageVo is not persisted; imageId is the stored column, so saving a Topic keeps only the id
     * of its background image.
     */
    public ImageBean getImageVo() {
        return imageVo;
    }

    public void setImageVo(ImageBean imageVo) {
        this.imageVo = imageVo;
    }

    /**
     * The preview list is not persisted with the topic and is null after a load.
     */
    public List<ContentPreview> getSimpleObjectVoList() {
        return simpleObjectVoList;
    }

    public void setSimpleObjectVoList(List<ContentPreview> simpleObjectVoList) {
        this.simpleObjectVoList = simpleObjectVoList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Unlike the other setters this one returns this, so it can be chained.
     */
    public Topic setImageId(String imageId) {
        this.imageId = imageId;
        return this;
    }
}
