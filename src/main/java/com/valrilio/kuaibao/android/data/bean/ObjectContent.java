/*
 * ORMLite-mapped content item. Thirteen fields, from id through hasCollect, persist to the columns
 * named in ColumnHelper.ObjectDetailColumn. The fields from detailUrl onward, including the nested
 * Channel, the image list, the counts, the recommendations and the video info, carry no annotation
 * and live only in memory. The public errorCode field bypasses accessors and is not persisted
 * either. All getters and setters are plain reads and writes.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;

import java.util.List;

@DatabaseTable(tableName = ColumnHelper.ObjectDetailColumn.TABLE_NAME)
public class ObjectContent extends BaseColumnBean {

    private static final long serialVersionUID = 1L;

    /**
     * Stored in the OBJECT_ID column. This is separate from the generated _id index in
     * BaseColumnBean, and the annotation declares no uniqueness for it.
     */
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.OBJECT_ID)
    private String id;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.USER_ID)
    private String userId;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.OBJECT_TITLE)
    private String title;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.OBJECT_BODY)
    private String body;
    /**
     * A raw int column; any int given to setType is stored as is.
     */
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.OBJECT_TYPE)
    private int type;
    /**
     * The only link to a channel that survives a database round trip.
     */
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.CHANNEL_ID)
    private String channelId;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.WEB_NAME)
    private String webName;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.LOGO_URL)
    private String logoUrl;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.SHARE_URL)
    private String shareUrl;
    /**
     * The field srcUrl maps to the WEB_URL column, so a query must use the column constant, not
     * the field name.
     */
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.WEB_URL)
    private String srcUrl;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.LIKE_NUM)
    private int likeNum;
    /**
     * hasLike and hasCollect persist as int columns, unlike the unpersisted hasUnlike and
     * hasComment below.
     */
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.HAS_LIKE)
    private int hasLike;
    @DatabaseField(columnName = ColumnHelper.ObjectDetailColumn.HAS_COLLECT)
    private int hasCollect;
    /**
     * From here on the fields have no DatabaseField annotation. They come back as 0 or null when a
     * row is read from the table.
     */
    private String detailUrl;
    /**
     * Not persisted. After loading, only channelId is filled and this field stays null.
     */
    private Channel channel;
    private int status;
    private int cooperateStatus;
    /**
     * A list of ImageBean objects kept in memory only, stored by reference.
     */
    private List<ImageBean> images;
    private int commentNum;
    private int unlikeNum;
    private int playNum;
    private int hasUnlike;
    private int hasComment;
    /**
     * Recommendations kept in memory only; null until set.
     */
    private List<Recommend> recommend;
    private VideoVoInfo videoVoInfo;

    /** The response's error code, copied in by the gallery handler. */
    public int errorCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    /**
     * This is the value ORMLite maps to the WEB_URL column.
     */
    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Does not update channelId. The two fields are set separately, so setChannel alone leaves the
     * stored channel id unchanged.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCooperateStatus() {
        return cooperateStatus;
    }

    public void setCooperateStatus(int cooperateStatus) {
        this.cooperateStatus = cooperateStatus;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    /**
     * Stores the given list reference, so later changes to that list appear through getImages.
     */
    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getUnlikeNum() {
        return unlikeNum;
    }

    public void setUnlikeNum(int unlikeNum) {
        this.unlikeNum = unlikeNum;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getHasUnlike() {
        return hasUnlike;
    }

    public void setHasUnlike(int hasUnlike) {
        this.hasUnlike = hasUnlike;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public List<Recommend> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<Recommend> recommend) {
        this.recommend = recommend;
    }

    public VideoVoInfo getVideoVoInfo() {
        return videoVoInfo;
    }

    public void setVideoVoInfo(VideoVoInfo videoVoInfo) {
        this.videoVoInfo = videoVoInfo;
    }
}
