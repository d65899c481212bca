/*
 * Persists one image record in tbl_image via ORMLite: URLs for four sizes, pixel dimensions, a
 * description, links to an object and a topic, and optional video fields. Equality and hashing
 * depend only on the four image URLs, so beans differing in id, size or video data still count as
 * equal in sets and maps. channelId is held in memory only.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

@DatabaseTable(tableName = "tbl_image")
public class ImageBean extends BaseColumnBean {

    private static final long serialVersionUID = 1L;

    /**
     * dataType is given explicitly for these first string and int columns; the later columns leave
     * ORMLite to infer the type from the Java field.
     */
    @DatabaseField(columnName = "image_id", dataType = DataType.STRING)
    private String id;
    @DatabaseField(columnName = "image_url", dataType = DataType.STRING)
    private String imageUrl;//图片
    @DatabaseField(columnName = "small_image_url", dataType = DataType.STRING)
    private String smallImageUrl;//小图
    @DatabaseField(columnName = "middle_image_url", dataType = DataType.STRING)
    private String middleImageUrl;//中图
    @DatabaseField(columnName = "square_image_url", dataType = DataType.STRING)
    private String squareImageUrl;//方形图
    @DatabaseField(columnName = "_width", dataType = DataType.INTEGER)
    private int width;//宽
    @DatabaseField(columnName = "_height", dataType = DataType.INTEGER)
    private int height;//高
    @DatabaseField(columnName = "_desc")
    private String desc;//描述
    /**
     * The Java field imageType lives in a column named src_type, so raw queries must use that
     * column name.
     */
    @DatabaseField(columnName = "src_type")
    private int imageType;
    @DatabaseField(columnName = "_object_id")
    private String objectId;
    @DatabaseField(columnName = "_topic_id")
    private String topicId;
    private String channelId;
    @DatabaseField(columnName = "_video_address")
    private String videoAdddress; //视频文件地址
    @DatabaseField(columnName = "_video_time")
    private String videoTime; //视频时长
    @DatabaseField(columnName = "_video_id")
    private String vid;
    @DatabaseField(columnName = "_play_num")
    private int playNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getMiddleImageUrl() {
        return middleImageUrl;
    }

    public void setMiddleImageUrl(String middleImageUrl) {
        this.middleImageUrl = middleImageUrl;
    }

    public String getSquareImageUrl() {
        return squareImageUrl;
    }

    public void setSquareImageUrl(String squareImageUrl) {
        this.squareImageUrl = squareImageUrl;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getVideoAdddress() {
        return videoAdddress;
    }

    public void setVideoAdddress(String videoAdddress) {
        this.videoAdddress = videoAdddress;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getVid() {
        return vid;
    }

    /**
     * setVid and setPlayNum return this for chaining, while every other setter in this class
     * returns void.
     */
    public ImageBean setVid(String vid) {
        this.vid = vid;
        return this;
    }


    public int getPlayNum() {
        return playNum;
    }

    public ImageBean setPlayNum(int playNum) {
        this.playNum = playNum;
        return this;
    }

    /**
     * Lists the id, URL, size, description, type and link fields but leaves out squareImageUrl,
     * the video fields and playNum, then appends the superclass toString.
     */
    @Override
    public String toString() {
        return "ImageBean{" +
                "id='" + id + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", smallImageUrl='" + smallImageUrl + '\'' +
                ", middleImageUrl='" + middleImageUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", desc='" + desc + '\'' +
                ", imageType=" + imageType +
                ", objectId='" + objectId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", channelId='" + channelId + '\'' +
                "} " + super.toString();
    }

    // 四种尺寸的图片地址都相同时视为相等
    @Override
    public boolean equals(Object o) {

        // A null argument yields false; any non-null argument is cast straight to ImageBean, so an
        // object of another type throws ClassCastException instead of returning false.
        if(o != null){
            ImageBean ib = (ImageBean) o;
            // Each URL pair goes through same(), so two nulls match. Example: beans with ids a and
            // b but identical four URLs are equal.
            if(!same(ib.getImageUrl(), getImageUrl())
                    || !same(ib.getSmallImageUrl(), getSmallImageUrl())
                    || !same(ib.getMiddleImageUrl(), getMiddleImageUrl())
                    || !same(ib.getSquareImageUrl(), getSquareImageUrl())) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the same four URLs that equals compares, a null adding 0, with the usual factor
        // 31, so equal beans always hash equally. With all four URLs null the result is 0.
        int result = imageUrl != null ? imageUrl.hashCode() : 0;
        result = 31 * result + (smallImageUrl != null ? smallImageUrl.hashCode() : 0);
        result = 31 * result + (middleImageUrl != null ? middleImageUrl.hashCode() : 0);
        result = 31 * result + (squareImageUrl != null ? squareImageUrl.hashCode() : 0);
        return result;
    }

    /**
     * Null-safe string equality: true when both are null, false when only a is null, otherwise
     * a.equals(b).
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
