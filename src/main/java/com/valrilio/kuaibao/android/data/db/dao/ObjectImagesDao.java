/*
 * Looks up and edits image rows tied to a content object, each carrying an object id, an image id
 * and an image type from EImageType. The type separates cover, video and other images of the same
 * object, so the same object id and image id can give different rows for COVER and OTHER. The
 * public getters and checks are wrappers over two query shapes: one by object id plus type, and
 * one by object id, image id plus type in the private check. The query methods print errors and
 * return null, while updateImageId and delObjImgById throw SQLException.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.valrilio.kuaibao.android.cst.enums.EImageType;
import com.valrilio.kuaibao.android.data.bean.table.ObjectImages;

import java.sql.SQLException;
import java.util.List;

/**
 * 图片操作类
 */
public class ObjectImagesDao extends BaseDao<ObjectImages> {

    public ObjectImagesDao(ConnectionSource connectionSource, Class<ObjectImages> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * 获取没有图片封面的所有图片
     *
     * @param objectId
     * @return
     */
    public List<ObjectImages> getObjectImagesNoCover(String objectId) {
        // Returns only the object's OTHER-type rows, so cover and video rows are left out.
        return getObjectImages(objectId, EImageType.OTHER);
    }

    /**
     * 获取视频
     *
     * @param objectId
     * @return
     */
    public ObjectImages getObjectVideos(String objectId) {
        // Passes the object id as the image id too, so only a VIDEO row stored with both ids equal
        // is found here.
        return check(objectId, objectId, EImageType.VIDEO);
    }

    /**
     * 获取object下的所有 type 图片/视频/图集
     *
     * @param objectId
     * @param imageType
     * @return
     */
    public List<ObjectImages> getObjectImages(String objectId, EImageType imageType) {
        // Returns all rows of the object with the given type. imageType must not be null because
        // getType is called on it. The result is null when the query fails.
        List<ObjectImages> result = null;
        QueryBuilder<ObjectImages, Integer> queryBuilder = queryBuilder();
        Where<ObjectImages, Integer> where = queryBuilder.where();
        try {
            where.eq("_object_id", objectId).and().eq("_image_type", imageType.getType());
            result = queryBuilder.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取单独图片，视频，图集
     *
     * @param objectId
     * @param imageType
     * @return
     */
    public ObjectImages getSingerObject(String objectId, EImageType imageType) {
        // Matches the same way as getObjectImages but returns only the first row, or null.
        ObjectImages result = null;
        QueryBuilder<ObjectImages, Integer> queryBuilder = queryBuilder();
        Where<ObjectImages, Integer> where = queryBuilder.where();
        try {
            where.eq("_object_id", objectId).and().eq("_image_type", imageType.getType());
            result = queryBuilder.queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查封面图片是否存在
     *
     * @param objectId
     * @param imageId
     * @return
     */
    public ObjectImages checkCover(String objectId, String imageId) {
        return check(objectId, imageId, EImageType.COVER);
    }

    /**
     * 检查非封面图片是否存在
     *
     * @param objectId
     * @param imageId
     * @return
     */
    public ObjectImages checkNoCover(String objectId, String imageId) {
        return check(objectId, imageId, EImageType.OTHER);
    }

    /**
     * 检查是否存在
     * type 为cover和为非cover的是不同的图片
     *
     * @param objectId
     * @param imageId
     * @return
     */
    private ObjectImages check(String objectId, String imageId, EImageType imageType) {
        ObjectImages objectImages = null;
        try {
            QueryBuilder<ObjectImages, Integer> queryBuilder = this.queryBuilder();
            Where<ObjectImages, Integer> where = queryBuilder.where();
            // All three columns must match, so an image id stored both as COVER and as OTHER gives
            // two separate rows.
            objectImages = where.eq("_object_id", objectId).and().eq("_image_id", imageId).and().eq("_image_type", imageType.getType()).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return objectImages;
    }

    /**
     * 描述：更新指定类型图片的图片id
     *
     * @param objectId pk
     * @param imageId  外键
     * @param type     图片类型
     * @throws SQLException
     */
    public void updateImageId(String objectId, String imageId, int type) throws SQLException {
        // Sets _image_id on every row of the object with this type. If the object holds several
        // rows of that type, they all end up with the same image id.
        UpdateBuilder<ObjectImages, Integer> updateBuilder = updateBuilder();
        updateBuilder.where().eq("_object_id", objectId).and().eq("_image_type", type);

        updateBuilder.updateColumnValue("_image_id", imageId);
        updateBuilder.update();
    }

    /**
     * 描述：删除指定类型的图片
     *
     * @param objId pk
     * @param type  图片类型
     * @throws SQLException
     */
    public void delObjImgById(String objId, int type) throws SQLException {
        // Removes every row of the object with the given type and keeps rows of other types.
        DeleteBuilder<ObjectImages, Integer> deleteBuild = deleteBuilder();
        deleteBuild.where().eq("_object_id", objId).and().eq("_image_type", type);
        deleteBuild.delete();
    }
}
