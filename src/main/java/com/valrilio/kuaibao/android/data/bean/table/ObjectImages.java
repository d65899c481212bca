/*
 * Persists one object-to-image link in tbl_object_image via ORMLite, pairing an object id with an
 * image id and the image's type. Unlike ObjectChannel, the object id column carries no index here;
 * setters return this for chaining.
 */
package com.valrilio.kuaibao.android.data.bean.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valrilio.kuaibao.android.data.bean.BaseColumnBean;

/**
 * 对象与图片的关系Bean
 * <p/>
 */
@DatabaseTable(tableName = "tbl_object_image")
public class ObjectImages extends BaseColumnBean {

    private static final long serialVersionUID = -3474673892842921565L;

    @DatabaseField(columnName = "_object_id")
    private String objectId;//  	对象ID
    @DatabaseField(columnName = "_image_id")
    private String imageId;//  	图片ID
    /**
     * Image type as a raw int; no constants here give its values, and it defaults to 0.
     */
    @DatabaseField(columnName = "_image_type")
    private int imageType;//  	图片类型

    public String getImageId() {
        return imageId;
    }

    public ObjectImages setImageId(String imageId) {
        this.imageId = imageId;
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public ObjectImages setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }


    public int getImageType() {
        return imageType;
    }

    public ObjectImages setImageType(int imageType) {
        this.imageType = imageType;
        return this;
    }
}
