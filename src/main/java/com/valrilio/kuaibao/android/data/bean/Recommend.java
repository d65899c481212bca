/*
 * Holds one recommended content item as a bean that ORMLite maps to table tbl_recommend. Only id
 * and objectId carry @DatabaseField, so ORMLite stores just those two columns. The other fields
 * live in memory only and are filled through setters. Every setter returns this, so calls chain,
 * as in new Recommend().setId(a).setTitle(b). Images come as a list of ImageBean plus a separate
 * cover ImageBean, and video details sit in a VideoVoInfo object.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

import java.util.List;

/** 
 * 推荐对象
 */

@DatabaseTable(tableName = "tbl_recommend")
public class Recommend extends BaseColumnBean {
    private static final long serialVersionUID = 1L;
    /**
     * Column id is declared non-null, so ORMLite cannot write a row while this field is null. It
     * is stored as a string and is not marked as the table's id field.
     */
    @DatabaseField(columnName = "id", dataType = DataType.STRING, canBeNull = false)
    private String  id; 
    /**
     * Nullable string column _object_id; unlike id, it may be left unset when the row is saved.
     */
    @DatabaseField(columnName = "_object_id", dataType = DataType.STRING)
    private String  objectId; //数据库ID 
    private int     type; //类型
    private String  srcUrl; 
    private String  detailUrl; //详情链接
    private int     cooperateStatus; //合作状态
    private String  title; //标题
    private int     commentNum; //评论人数
    private String  webName; //网站名称
    private List<ImageBean> images; //图片列表
    private long    createdAt; //创建时间
    private int     imageCount; //图片数量
    private ImageBean coverImage; //封面图片
    private VideoVoInfo   videoVoInfo; //视频相关信息
    private String  logo;
    
    public String getId() {
        return id;
    }
    public Recommend setId(String id) {
        this.id = id;
        return this;
    }
    public String getObjectId() {
        return objectId;
    }
    public Recommend setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }
    public int getType() {
        return type;
    }
    public Recommend setType(int type) {
        this.type = type;
        return this;
    }
    public String getSrcUrl() {
        return srcUrl;
    }
    public Recommend setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
        return this;
    }
    public String getDetailUrl() {
        return detailUrl;
    }
    public Recommend setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
        return this;
    }
    public int getCooperateStatus() {
        return cooperateStatus;
    }
    public Recommend setCooperateStatus(int cooperateStatus) {
        this.cooperateStatus = cooperateStatus;
        return this;
    }
    public String getTitle() {
        return title;
    }
    public Recommend setTitle(String title) {
        this.title = title;
        return this;
    }
    public int getCommentNum() {
        return commentNum;
    }
    public Recommend setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        return this;
    }
    public String getWebName() {
        return webName;
    }
    public Recommend setWebName(String webName) {
        this.webName = webName;
        return this;
    }
    public List<ImageBean> getImages() {
        return images;
    }
    /**
     * Keeps the given list reference as it is. imageCount is not touched here, so set it
     * separately when the count matters.
     */
    public Recommend setImages(List<ImageBean> images) {
        this.images = images;
        return this;
    }
    public long getCreatedAt() {
        return createdAt;
    }
    /**
     * Holds whatever long value the caller supplies and stays 0 until set.
     */
    public Recommend setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }
    public int getImageCount() {
        return imageCount;
    }
    public Recommend setImageCount(int imageCount) {
        this.imageCount = imageCount;
        return this;
    }
    public ImageBean getCoverImage() {
        return coverImage;
    }
    public Recommend setCoverImage(ImageBean coverImage) {
        this.coverImage = coverImage;
        return this;
    }
    public VideoVoInfo getVideoVoInfo() {
        return videoVoInfo;
    }
    public Recommend setVideoVoInfo(VideoVoInfo videoVoInfo) {
        this.videoVoInfo = videoVoInfo;
        return this;
    }
    public String getLogo() {
        return logo;
    }
    public Recommend setLogo(String logo) {
        this.logo = logo;
        return this;
    }

}
