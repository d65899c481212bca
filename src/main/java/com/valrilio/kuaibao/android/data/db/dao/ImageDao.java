/*
 * Stores and looks up image rows tied to an object ID, a topic ID, a channel ID or an image ID.
 * The three save overloads insert rows, each inside a transaction, and skip any image whose
 * (object ID, image ID) pair checkImageExists already finds. The update overloads are built on
 * delete(objectId, imgType) and the save overloads: they remove an object's images of one type and
 * then save the new set, all within one outer transaction call. The finders return null rather
 * than an empty list when nothing matches. Almost every method catches its SQLException, prints it
 * and carries on; checkImageByTopicId and findListByIds declare it instead.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.EImageType;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 图片数据表操作
 */
public class ImageDao extends BaseDao<ImageBean> {

    public ImageDao(ConnectionSource cs, Class<ImageBean> dataClass) throws SQLException {
        super(cs, dataClass);
    }

    // 保存
    public void save(final List<ImageBean> list, final String objectId) {
        // A null or empty list or a blank objectId does nothing. No transaction is opened.
        if (ListUtil.isEmpty(list) || StringUtil.isBlank(objectId)) {
            return;
        }

        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    for (ImageBean ib : list) {
                        // The objectId is written onto each bean before the duplicate check, so
                        // the row that is created always carries the passed objectId.
                        ib.setObjectId(objectId);
                        // 已存在过的, 不再添加
                        if (!checkImageExists(objectId, ib.getId())) {
                            create(ib);
                        }
                    }

                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 保存
    public void save(final List<ImageBean> list, final String objectId, final int imgType) {
        if (ListUtil.isEmpty(list) || StringUtil.isBlank(objectId)) {
            return;
        }

        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (ImageBean ib : list) {
                        ib.setObjectId(objectId);
                        // The imgType passed in overwrites whatever type each bean already had.
                        ib.setImageType(imgType);
                        // 已存在过的, 不再添加
                        if (!checkImageExists(objectId, ib.getId())) {
                            create(ib);
                        }
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 保存
    public void save(final ImageBean bean, final String objectId, final int imgType) {
        if (bean == null || StringUtil.isBlank(objectId)) {
            return;
        }

        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // A bean that already has its own objectId keeps it. The duplicate check below
                    // still uses the passed objectId, so the pair that is checked can differ from
                    // the pair that is stored.
                    if (StringUtil.isBlank(bean.getObjectId())) {
                        bean.setObjectId(objectId);
                    }
                    bean.setImageType(imgType);
                    // 已存在过的, 不再添加
                    if (!checkImageExists(objectId, bean.getId())) {
                        create(bean);
                    }
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    // 根据专题ID和图片ID删除图片
    public void deleteImageByTopicId(String topicId, String imageId) {
        try {
            DeleteBuilder<ImageBean, Integer> deleteBuilder = deleteBuilder();
            // Matches on the topic and image ID columns together. Rows with the same image ID
            // under other topics are left alone.
            deleteBuilder.where().eq("_topic_id", topicId).and().eq("image_id", imageId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one row has this topic ID and image ID. Unlike the other lookups
     * here, a query error is thrown to the caller.
     */
    public boolean checkImageByTopicId(String topicId, String imageId) throws SQLException {
        QueryBuilder<ImageBean, Integer> builder = queryBuilder();
        builder.where().eq("_topic_id", topicId).and().eq("image_id", imageId);

        List<ImageBean> list = builder.query();
        if (ListUtil.isNotEmpty(list)) {
            return true;
        }
        return false;
    }

    // 更新
    public void update(List<ImageBean> list, String objectId) {
        // Uses EImageType.OTHER as the type. Only the images of that type are replaced.
        this.update(list, objectId, EImageType.OTHER.getType());
    }

    // 更新
    public void update(final List<ImageBean> list, final String objectId, final int imgType) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Deletes first and saves second. Because of this order, the save's duplicate
                    // check no longer sees the old rows of this type, and the list is written
                    // again in full. Rows of the same object with another type can still block an
                    // image from being inserted.
                    delete(objectId, imgType);
                    save(list, objectId, imgType);
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 更新
    public void update(final ImageBean bean, final String objectId, final int imgType) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    // find returns null instead of an empty list, so the delete only runs when
                    // rows of this type exist.
                    List<ImageBean> list = find(objectId, imgType);
                    if (ListUtil.isNotEmpty(list)) {
                        delete(objectId, imgType);
                    }

                    save(bean, objectId, imgType);
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 根据objectId删除
    public void deleteByObjectId(final String objectId) {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<ImageBean, Integer> deleteBuild = deleteBuilder();
                    // Removes every image of the object, whatever its type.
                    deleteBuild.where().eq("_object_id", objectId);
                    deleteBuild.delete();
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // 根据objectId和图片类型删除
    public void delete(final String objectId, final int imgType) {
        try {

            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DeleteBuilder<ImageBean, Integer> deleteBuild = deleteBuilder();
                    // The type is stored in the src_type column, which is the column the type
                    // filter matches here.
                    deleteBuild.where().eq("_object_id", objectId).and().eq("src_type", imgType);
                    deleteBuild.delete();
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a blank objectId, for no match and for a query error. Callers must check
     * for null rather than for an empty list.
     */
    public List<ImageBean> findByObjectId(String objectId) {
        List<ImageBean> list = null;
        if (StringUtil.isBlank(objectId)) {
            return list;
        }

        try {
            QueryBuilder<ImageBean, Integer> builder = queryBuilder();
            builder.where().eq("_object_id", objectId);
            list = builder.query();

            if (ListUtil.isNotEmpty(list)) {
                return list;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same contract as findByObjectId, with a further filter on the type. For example, ("a1", 2)
     * returns the rows whose _object_id is "a1" and whose src_type is 2, or null if there are
     * none.
     */
    public List<ImageBean> find(String objectId, int imgType) {
        List<ImageBean> list = null;
        if (StringUtil.isBlank(objectId)) {
            return list;
        }

        try {
            QueryBuilder<ImageBean, Integer> builder = queryBuilder();
            builder.where().eq("_object_id", objectId).and().eq("src_type", imgType);
            list = builder.query();

            if (ListUtil.isNotEmpty(list)) {
                return list;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 检测图片是否存在
    public boolean checkImageExists(String objectId, String imageId) {
        // A blank objectId or imageId gives false without querying. A query error also gives
        // false, so save would then try to insert the image.
        if (StringUtil.isNotBlank(objectId)
                && StringUtil.isNotBlank(imageId)) {
            try {
                QueryBuilder<ImageBean, Integer> builder = queryBuilder();
                builder.where().eq("_object_id", objectId).and()
                        .eq("image_id", imageId);
                // A count query is used, so no rows are loaded just to test whether one exists.
                long count = builder.countOf();
                if (count > 0) {
                    return true;
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return false;
    }


    // 返回该频道最新的一张图片
    public ImageBean checkChannelImageExists(String imageId, String channelId) {
        // imageId only has to be non-blank. The query filters on channelId alone.
        if (StringUtil.isNotBlank(imageId)) {
            try {
                QueryBuilder<ImageBean, Integer> builder = queryBuilder();
                builder.where()
                        .eq("_channel_id", channelId);
                // Sorting by _id in descending order makes queryForFirst return the row inserted
                // most recently, assuming _id rises with each insert.
                builder.orderBy("_id", false);
                return builder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    // 返回该图片ID最新的一条记录
    public ImageBean checkImage(String imageId) {
        if (StringUtil.isNotBlank(imageId)) {
            try {
                QueryBuilder<ImageBean, Integer> builder = queryBuilder();
                builder.where()
                        .eq("image_id", imageId);
                // Of several rows that share this image ID, the one with the highest _id is
                // returned.
                builder.orderBy("_id", false);
                return builder.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void clear() {
        try {
            TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Deletes every row in the ImageBean table, for all objects, topics and
                    // channels.
                    TableUtils.clearTable(getConnectionSource(), ImageBean.class);
                    return null;
                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过对象ID和图片ID搜索图片
     * @param objectId  对象ID
     * @param imageId   图片ID
     * @return  ImageBean
     */
    public ImageBean find(String objectId, String imageId) {
        if (StringUtil.isNotBlank(objectId)
                && StringUtil.isNotBlank(imageId)) {
            try {
                QueryBuilder<ImageBean, Integer> builder = queryBuilder();
                builder.where().eq("_object_id", objectId).and()
                        .eq("image_id", imageId);
                // Returns the first match, or null if there is none, if either argument is blank,
                // or if the query fails.
                return builder.queryForFirst();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 根据图片 URL 搜索图片
     * @param middleImgUrl  imgUrl
     * @return  ImageBean
     */
    public ImageBean findByMiddleImageUrl(String middleImgUrl) {
        if (StringUtil.isNotBlank(middleImgUrl)) {
            try {
                QueryBuilder<ImageBean, Integer> builder = queryBuilder();
                // Looks up by exact string equality on middle_image_url. No ordering is applied,
                // so when several rows match, which one is returned is left to the database.
                builder.where().eq("middle_image_url", middleImgUrl);
                return builder.queryForFirst();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 根据图片 ID 搜索图片
     * @param imageId   图片ID
     * @return  ImageBean
     */
    public ImageBean find(String imageId) {
        if (StringUtil.isNotBlank(imageId)) {
            try {
                // Unlike checkImage, this applies no ordering. When several rows share the image
                // ID, which row is returned is not fixed.
                return queryBuilder().where().eq("image_id", imageId).queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 根据图片 ID 列表搜索图片列表
     * @param ids
     * @return  ImageBean List
     */
    public List<ImageBean> findListByIds(List<String> ids) throws SQLException {
        // A null or empty ID list returns null without building an IN clause.
        if (ListUtil.isNotEmpty(ids)) {
            QueryBuilder<ImageBean, Integer> builder = queryBuilder();
            try {
                // Matches any row whose image_id appears in ids. A result list for ids ["a","b"]
                // may hold several rows per ID, because one image can be stored under more than
                // one object.
                builder.where().in("image_id", ids);
                return builder.query();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
