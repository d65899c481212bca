/*
 * Stores a user's collected content rows and the images that belong to them, keyed by user id plus
 * the content's object id. Writes go through save, which uses check to choose between updating an
 * existing row and creating a new one. It then hands the content's image list and its optional
 * cover image to a shared ImageDao, together with the content id. Reads query this table, then
 * fill each result's image list and cover from that ImageDao, so images are joined to content by
 * id in code. Most methods catch SQLException, print or log it, and return null, false or nothing
 * instead of throwing.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.EImageType;
import com.valrilio.kuaibao.android.data.bean.MyCollectContent;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 描述: 收藏Dao
 **/
public class MyCollectDao extends BaseDao<MyCollectContent> {

    //图片Dao
    private ImageDao mImageDao;

    /**
     * The ImageDao is built on the same connection source, so image reads and writes go to the
     * same database as this table, including during the transaction opened in save(List).
     */
    public MyCollectDao(ConnectionSource connectionSource, Class<MyCollectContent> dataClass) throws SQLException {
        super(connectionSource, dataClass);
        mImageDao = new ImageDao(connectionSource, ImageBean.class);
    }

    /**
     * Saves every element of the list inside one transaction; a null or empty list does nothing.
     * Each element goes through save(MyCollectContent), which catches its own SQLException, so a
     * failing row is printed and the loop moves on to the next one.
     */
    public void save(final List<MyCollectContent> list) {
        if (ListUtil.isNotEmpty(list)) {
            try {
                TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (MyCollectContent cp : list) {
                            save(cp);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                // Errors from running or committing the transaction are only logged, and the
                // caller gets no signal.
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Upserts one collected item. If check finds a row with the same user id and object id, the
     * row is updated and its images go to ImageDao.update; otherwise the row is created and its
     * images go to ImageDao.save. The cover image is stored separately with the COVER type, and
     * only when it is present. A null item is ignored.
     */
    public void save(MyCollectContent cp) {
        if (null != cp) {
            try {
                // check returns false when either id is blank, so such an item always takes the
                // create branch.
                if (check(cp.getUserId(), cp.getId())) {
                    int ret = update(cp);
                    LogUtil.d("------> MyCollectDao.update:" + ret);
                    // The images are stored with the content id, which is what findByObjectId and
                    // find use to attach them again when the item is read back.
                    mImageDao.update(cp.getImages(), cp.getId());
                    if (null != cp.getCoverImage()) {
                        mImageDao.update(cp.getCoverImage(), cp.getId(), EImageType.COVER.getType());
                    }
                } else {
                    int ret = create(cp);
                    LogUtil.d("------> MyCollectDao.insert:" + ret);
                    mImageDao.save(cp.getImages(), cp.getId());
                    if (null != cp.getCoverImage()) {
                        mImageDao.save(cp.getCoverImage(), cp.getId(), EImageType.COVER.getType());
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 描述:是否收藏 true:已收藏 false:未收藏
     *
     * @param userId 用户id
     * @param id     内容id
     * @return boolean
     */
    public boolean check(String userId, String id) {
        // Counts rows matching both the user id and the object id, and any count above zero means
        // the item is collected. A blank id, or a failed query, gives false.
        boolean isExist = false;
        if (!StringUtil.isBlank(id) && !StringUtil.isBlank(userId)) {
            try {
                QueryBuilder<MyCollectContent, Integer> queryBuilder = this.queryBuilder();
                Where<MyCollectContent, Integer> where = queryBuilder.where();
                where.eq("_userId", userId).and().eq("_object_id", id);

                if (queryBuilder.countOf() > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return isExist;
    }

    /**
     * 描述:分页获取我的收藏 按创建时间降序
     *
     * @param offset 偏移量
     * @param limit  条数
     * @return
     */
    public List<MyCollectContent> getMyCollectPage(String userId, long offset, long limit) {
        // Returns one page of the user's collected items and attaches to each row its image list
        // and first COVER image, which costs two ImageDao lookups per row. A blank user id, an
        // empty page or an SQL error all give null rather than an empty list.
        List<MyCollectContent> lists = null;
        if (StringUtil.isBlank(userId)) {
            lists = null;
        } else {
            QueryBuilder<MyCollectContent, Integer> queryBuilder = queryBuilder();
            try {
                Where<MyCollectContent, Integer> where = queryBuilder.where();
                where.eq("_userId", userId);
                // orderBy with false sorts by _object_create_at descending, so the newest item
                // comes first. For example, offset 20 and limit 10 return the 21st to 30th newest
                // items.
                lists = queryBuilder.limit(limit).offset(offset).orderBy("_object_create_at", false).query();

                if (ListUtil.isNotEmpty(lists)) {
                    for (int i = 0; i < lists.size(); i++) {
                        // The image list is set only when images exist, so a row without images
                        // keeps the list the query produced.
                        List<ImageBean> list = mImageDao.findByObjectId(lists.get(i).getId());
                        if (ListUtil.isNotEmpty(list)) {
                            lists.get(i).setImages(list);
                        }
                        List<ImageBean> coverImage = mImageDao.find(lists.get(i).getId(), EImageType.COVER.getType());
                        if (ListUtil.isNotEmpty(coverImage)) {
                            // When several cover rows are stored, only the first one returned is
                            // used.
                            lists.get(i).setCoverImage(coverImage.get(0));
                        }
                    }
                } else {
                    lists = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                lists = null;
            }
        }
        return lists;
    }

    /**
     * 描述:分页获取我的收藏 按创建时间降序
     *
     * @param offset 偏移量
     * @param limit  条数
     * @return
     */
    public List<MyCollectContent> getMyCollectPage(String userId, long offset, long limit, long maxId) {
        // Builds its page exactly as the three-argument overload does: filter by user id, sort by
        // _object_create_at descending, apply limit and offset, then attach the images and the
        // cover for each row.
        List<MyCollectContent> lists = null;
        if (StringUtil.isBlank(userId)) {
            lists = null;
        } else {
            QueryBuilder<MyCollectContent, Integer> queryBuilder = queryBuilder();
            try {
                Where<MyCollectContent, Integer> where = queryBuilder.where();
                where.eq("_userId", userId);
                lists = queryBuilder.limit(limit).offset(offset).orderBy("_object_create_at", false).query();

                if (ListUtil.isNotEmpty(lists)) {
                    for (int i = 0; i < lists.size(); i++) {
                        List<ImageBean> list = mImageDao.findByObjectId(lists.get(i).getId());
                        if (ListUtil.isNotEmpty(list)) {
                            lists.get(i).setImages(list);
                        }
                        List<ImageBean> coverImage = mImageDao.find(lists.get(i).getId(), EImageType.COVER.getType());
                        if (ListUtil.isNotEmpty(coverImage)) {
                            lists.get(i).setCoverImage(coverImage.get(0));
                        }
                    }
                } else {
                    lists = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                lists = null;
            }
        }
        return lists;
    }

    /**
     * 描述:根据id取消单个收藏
     *
     * @param objectId 模块id
     */
    public void deleteByObjectId(final String userId, final String objectId) {
        // Deletes the user's row for one object id inside a transaction; a blank id skips the
        // delete. The inner catch prints SQL errors from the delete, so the callable returns
        // normally and the transaction still commits.
        if (!StringUtil.isBlank(userId) && !StringUtil.isBlank(objectId)) {
            try {
                TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        try {
                            DeleteBuilder<MyCollectContent, Integer> deleteBuilder = deleteBuilder();
                            deleteBuilder.where().eq("_userId", userId).and().eq("_object_id", objectId);
                            // ret is the number of deleted rows; zero means nothing was stored for
                            // that user and object pair.
                            int ret = deleteBuilder.delete();
                            if (ret > 0) {
                                LogUtil.d("------> 根据内容ID[" + objectId + "]删除内容简介数据成功");
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                });
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据id列表逐个取消收藏
     *
     * @param ids
     */
    public void deleteByObjectIds(String userId, List<String> ids) {
        // Each id gets its own transaction through deleteByObjectId, so a failure on one id does
        // not undo earlier deletions. ids must not be null, and an empty list does nothing.
        for (int i = 0; i < ids.size(); i++) {
            deleteByObjectId(userId, ids.get(i));
        }
    }

    /**
     * 描述： 根据id查询我的收藏内容
     *
     * @param userId
     * @param objectId
     * @return
     */
    public MyCollectContent query(String userId, String objectId) {
        // Fetches the first row for the user and object id and, when it is found, attaches its
        // images and first cover image, looked up by objectId. A blank id, no match or an SQL
        // error returns null.
        MyCollectContent myCollectContent = null;

        if (StringUtil.isBlank(userId)) {
            myCollectContent = null;
        } else if (StringUtil.isBlank(objectId)) {
            myCollectContent = null;
        } else {
            try {
                QueryBuilder<MyCollectContent, Integer> queryBuilder = queryBuilder();
                Where<MyCollectContent, Integer> where = queryBuilder.where();
                where.eq("_userId", userId).and().eq("_object_id", objectId);
                myCollectContent = queryBuilder.queryForFirst();

                if (null != myCollectContent) {
                    List<ImageBean> list = mImageDao.findByObjectId(objectId);
                    if (ListUtil.isNotEmpty(list)) {
                        myCollectContent.setImages(list);
                    }
                    List<ImageBean> coverImage = mImageDao.find(objectId, EImageType.COVER.getType());
                    if (ListUtil.isNotEmpty(coverImage)) {
                        myCollectContent.setCoverImage(coverImage.get(0));
                    }

                    return myCollectContent;
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 清空我的收藏
     */
    public void clear() {
        try {
            // Loads every row of the table with no user filter, so clear removes the collections
            // of all users through the inherited delete(Collection).
            List<MyCollectContent> tempUserInfoList = queryForAll();
            delete(tempUserInfoList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
