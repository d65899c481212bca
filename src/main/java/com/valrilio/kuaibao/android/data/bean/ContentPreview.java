/*
 * Holds one content item as a list preview: a row of tbl_content_preview through ORMLite, plus
 * in-memory extras such as images, an attached NativeAd and video info. Only fields with a
 * DatabaseField annotation are columns. The other fields, including the public display fields,
 * live only in memory. Every setter returns the same object, so calls can be chained. Equality
 * starts from id and is narrowed by channel id, web name, type, source URL and an image check.
 * hashCode uses id alone, which stays consistent because equal items always have equal ids.
 */
package com.valrilio.kuaibao.android.data.bean;

import com.andview.refreshview.utils.LogUtils;
import com.facebook.ads.NativeAd;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps to table tbl_content_preview; MyCollectContent inherits these same columns under its own
 * table name.
 */
@DatabaseTable(tableName = "tbl_content_preview")
public class ContentPreview extends BaseColumnBean implements Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Indexed column holding the item id. Both hashCode and equals start from this value, so
     * changing it while the item sits in a HashSet or HashMap strands it under its old hash.
     */
    @DatabaseField(columnName = "_object_id", index = true)
    protected String id;

    @DatabaseField(columnName = "_object_title")
    private String title;

    @DatabaseField(columnName = "_object_sub_title")
    private String subTitle;

    @DatabaseField(columnName = "_object_desc")
    private String desc;
    /**
     * This field is not a column, and neither is any other field here without a DatabaseField
     * annotation. An item read back from the table has each of them at its default: null, 0, or
     * the initial value written here.
     */
    private String userId;
    private String topicId;
    /**
     * In-memory cover image; only its id is stored, in coverImageId, and nothing in this class
     * sets one from the other.
     */
    private ImageBean coverImage;
    /**
     * Starts as an empty list, but setImages stores whatever reference it is given, including
     * null.
     */
    private List<ImageBean> images = new ArrayList<>();

    @DatabaseField(columnName = "_image_id")
    private String coverImageId;

    @DatabaseField(columnName = "_object_type")
    private int type;

    @DatabaseField(columnName = "_object_like_count")
    private int likeCount;

    @DatabaseField(columnName = "_object_image_count")
    private int imageCount;

    @DatabaseField(columnName = "_tag")
    private String tag;

    /**
     * Not stored, yet equals compares it. An item loaded from the table has a null channel id, so
     * it can equal only items whose channel id is blank.
     */
    private String channelId;

    @DatabaseField(columnName = "_web_name")
    private String webName;

    @DatabaseField(columnName = "_logo")
    private String logo;

    @DatabaseField(columnName = "_object_comment_num", dataType = DataType.INTEGER)
    private int commentNum;

    @DatabaseField(columnName = "_object_collect_num")
    private int collectNum;

    @DatabaseField(columnName = "_object_cooperate")
    private int cooperateStatus;
    private int readStatus;

    @DatabaseField(columnName = "_object_share_url")
    private String shareUrl;

    @DatabaseField(columnName = "_object_src_url")
    private String srcUrl;

    @DatabaseField(columnName = "_object_detail_url")
    private String detailUrl;

    @DatabaseField(columnName = "_object_create_at", dataType = DataType.LONG)
    private long createdAt;
    private String objectId;

    private int hasCollect;

    private int hasLike;

    @DatabaseField(columnName = "_object_show_style")
    private int showStyle;

    /**
     * Stored as a byte column; setCommentStatus and setStoreImageStatus take a byte, so int values
     * need a cast.
     */
    @DatabaseField(columnName = "_object_comment_status")
    private byte commentStatus;

    @DatabaseField(columnName = "_store_image_status")
    private byte storeImageStatus;

    private int attribute;

    @DatabaseField(columnName = "_play_type")
    private String playType;
    /**
     * Ad object attached at run time; it is not a column and equals does not compare it.
     */
    private NativeAd mNativeAd;
    private VideoVoInfo videoVoInfo;

    /**
     * Public display fields, readable directly or through the chained accessors; none is a column
     * or part of equals. srcImgW and srcImgH have no accessors and are reached only as public
     * fields.
     */
    public String createTimeStr;
    public String likeCountStr;
    public String webNameStr;
    public String imgUrl;
    public int srcImgW;
    public int srcImgH;
    public int imgW;
    public int imgH;
    public String startImgUrl;
    public String endImgUrl;

    public String getId() {
        return id;
    }

    /**
     * Returns this so setters can be chained, as in new ContentPreview().setId(x).setType(1).
     */
    public ContentPreview setId(String id) {
        this.id = id;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ContentPreview setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ContentPreview setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public ContentPreview setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public ImageBean getCoverImage() {
        return coverImage;
    }

    public ContentPreview setCoverImage(ImageBean coverImage) {
        this.coverImage = coverImage;
        return this;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up here and
     * in equals.
     */
    public ContentPreview setImages(List<ImageBean> images) {
        this.images = images;
        return this;
    }

    public int getType() {
        return type;
    }

    public ContentPreview setType(int type) {
        this.type = type;
        return this;
    }

    public String getWebName() {
        return webName;
    }

    public ContentPreview setWebName(String webName) {
        this.webName = webName;
        return this;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public ContentPreview setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        return this;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public ContentPreview setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public ContentPreview setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public ContentPreview setReadStatus(int readStatus) {
        this.readStatus = readStatus;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public ContentPreview setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public int getCooperateStatus() {
        return cooperateStatus;
    }

    public ContentPreview setCooperateStatus(int cooperateStatus) {
        this.cooperateStatus = cooperateStatus;
        return this;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public ContentPreview setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
        return this;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public ContentPreview setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
        return this;
    }

    public int getHasCollect() {
        return hasCollect;
    }

    public ContentPreview setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
        return this;
    }

    public int getHasLike() {
        return hasLike;
    }

    public ContentPreview setHasLike(int hasLike) {
        this.hasLike = hasLike;
        return this;
    }

    public int getAttribute() {
        return attribute;
    }

    public ContentPreview setAttribute(int attribute) {
        this.attribute = attribute;
        return this;
    }

    public int getShowStyle() {
        return showStyle;
    }

    public ContentPreview setShowStyle(int showStyle) {
        this.showStyle = showStyle;
        return this;
    }

    public byte getCommentStatus() {
        return commentStatus;
    }

    public ContentPreview setCommentStatus(byte commentStatus) {
        this.commentStatus = commentStatus;
        return this;
    }

    public byte getStoreImageStatus() {
        return storeImageStatus;
    }

    public ContentPreview setStoreImageStatus(byte storeImageStatus) {
        this.storeImageStatus = storeImageStatus;
        return this;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ContentPreview setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public ContentPreview setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    public int getImageCount() {
        return imageCount;
    }

    public ContentPreview setImageCount(int imageCount) {
        this.imageCount = imageCount;
        return this;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public ContentPreview setCollectNum(int collectNum) {
        this.collectNum = collectNum;
        return this;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public ContentPreview setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }

    public String getCoverImageId() {
        return coverImageId;
    }

    public ContentPreview setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
        return this;
    }

    public String getTopicId() {
        return topicId;
    }

    public ContentPreview setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public ContentPreview setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public ContentPreview setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getPlayType() {
        return playType;
    }

    public ContentPreview setPlayType(String playType) {
        this.playType = playType;
        return this;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public ContentPreview setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
        return this;
    }

    public String getLikeCountStr() {
        return likeCountStr;
    }

    public ContentPreview setLikeCountStr(String likeCountStr) {
        this.likeCountStr = likeCountStr;
        return this;
    }

    public String getWebNameStr() {
        return webNameStr;
    }

    public ContentPreview setWebNameStr(String webNameStr) {
        this.webNameStr = webNameStr;
        return this;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ContentPreview setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        return this;
    }

    public int getImgW() {
        return imgW;
    }

    public ContentPreview setImgW(int imgW) {
        this.imgW = imgW;
        return this;
    }

    public int getImgH() {
        return imgH;
    }

    public ContentPreview setImgH(int imgH) {
        this.imgH = imgH;
        return this;
    }

    public String getStartImgUrl() {
        return startImgUrl;
    }

    public ContentPreview setStartImgUrl(String startImgUrl) {
        this.startImgUrl = startImgUrl;
        return this;
    }

    public String getEndImgUrl() {
        return endImgUrl;
    }

    public ContentPreview setEndImgUrl(String endImgUrl) {
        this.endImgUrl = endImgUrl;
        return this;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public ContentPreview setNativeAd(NativeAd nativeAd) {
        this.mNativeAd = nativeAd;
        return this;
    }

    public VideoVoInfo getVideoVoInfo() {
        return videoVoInfo;
    }

    public ContentPreview setVideoVoInfo(VideoVoInfo videoVoInfo) {
        this.videoVoInfo = videoVoInfo;
        return this;
    }

    /**
     * String values for the playType column: LIST_PLAY is "1" and LIST_NOT is "0". Because
     * playType is a String, compare it to these with equals.
     */
    public interface PLAY_TYPE {
        String LIST_PLAY = "1";

        String LIST_NOT = "0";
    }

    /**
     * Hashes id alone: 31 * 1 + id.hashCode(), or 31 for a null id. equals returns false whenever
     * the ids differ, so equal items always get the same hash. Items with the same id may still be
     * unequal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        int id = getId() == null ? 0 : getId().hashCode();
        result = prime * result + id;
        return result;
    }

    @Override
    public ContentPreview clone() throws CloneNotSupportedException {
        return (ContentPreview) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        // Local codes matched against other.getShowStyle(). TYPE_B is 3 and TYPE_C is 2, so the
        // letters do not follow the numeric order.
        final int TYPE_A = 1;
        final int TYPE_B = 3;
        final int TYPE_C = 2;
        final int TYPE_D = 4;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a ContentPreview never equals a MyCollectContent, even
        // with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }

        ContentPreview other = (ContentPreview) obj;
        // The ids must both be null or be equal; this is what lets hashCode use id alone.
        if (getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!getId().equals(other.getId()))
            return false;

        // A blank value here requires a blank one there. A non-blank value here must equal the
        // other's.
        if (StringUtil.isBlank(getChannelId())) {
            if (StringUtil.isNotBlank(other.getChannelId()))
                return false;
        } else {
            if (!getChannelId().equals(other.getChannelId()))
                return false;
        }

        // Web name is looser than channel id. A blank name here needs a blank one there, but if
        // this name is non-blank and the other's is blank, the names are not compared. Example:
        // "A" against "" passes this step, while "" against "A" fails.
        if (StringUtil.isBlank(getWebName())) {
            if (StringUtil.isNotBlank(other.getWebName()))
                return false;
        } else if (StringUtil.isNotBlank(other.getWebName())) {
            if (!getWebName().equals(other.getWebName()))
                return false;
        }

        if (this.getType() != other.getType())
            return false;
        // Source URLs are compared only when both are non-blank; a blank on either side skips the
        // check.
        if (StringUtil.isNotBlank(this.getSrcUrl())
                && StringUtil.isNotBlank(other.getSrcUrl())) {
            if (!this.getSrcUrl().equals(other.getSrcUrl()))
                return false;
        }

        // With a null cover image here, no image check runs, so the items are equal once the
        // checks above pass. Otherwise the case is chosen by the other item's showStyle, not this
        // one's.
        if (this.getCoverImage() != null) {
            switch (other.getShowStyle()) {
                // Style 1 compares the URL of the first image on each side, and only when both
                // image lists are non-empty; an empty list on either side skips the comparison.
                case TYPE_A:
                    if (ListUtil.isNotEmpty(other.getImages())
                            && ListUtil.isNotEmpty(this.getImages())) {
                        ImageBean imgA = other.getImages().get(0);
                        // Logs both ids and both first-image URLs on every comparison in this
                        // case.
                        LogUtils.d("地址排查:equals比较IDT = " + this.getId() + "-->IDO = "
                                + other.getId() + "-->地址TYPE_A-->this.getImageUrl = "
                                + this.getImages().get(0).getImageUrl()
                                + "-->other.getImageUrl = " + imgA.getImageUrl());
                        if (!this.getImages().get(0).getImageUrl()
                                .equals(imgA.getImageUrl()))
                            return false;
                    }
                    break;
                // Styles 2 and 4 require the other item to have a cover image, and the two cover
                // image URLs must match.
                case TYPE_C:
                case TYPE_D:
                    ImageBean oBean = other.getCoverImage();
                    if (oBean == null) {
                        return false;
                    }
                    if (oBean != null && this.getCoverImage() != null) {
                        LogUtils.d("地址排查:equals比较IDT = " + this.getId() + "-->IDO = "
                                + other.getId() + "-->地址TYPE_C-->this.getImageUrl = "
                                + this.getCoverImage().getImageUrl()
                                + "-->other.getImageUrl = " + oBean.getImageUrl());
                        if (!oBean.getImageUrl()
                                .equals(this.getCoverImage().getImageUrl()))
                            return false;
                    }
                    break;
                // Style 3 requires every image of the other item to be found in this item's list
                // by indexOf, which relies on ImageBean.equals; order and extra images here do not
                // matter. Example: with this list [a, b, c], other [c, a] passes and other [a, d]
                // fails.
                case TYPE_B:
                    int imageSize = other.getImages().size();
                    for (int j = 0; j < imageSize; j++) {
                        ImageBean oImg = other.getImages().get(j);
                        if (getImages().indexOf(oImg) < 0) {
                            return false;
                        }
                    }
                    break;
                // Any other show style skips the image check.
                default:
                    break;
            }
        }
        // Reached only after every check above has passed.
        return true;
    }

}
