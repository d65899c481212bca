/*
 * Reads and writes the signed-in user's local data through DAOs from one shared DaoFactory: the
 * user record, collect flags, content previews for a topic or the user's collect list, search
 * history and channel red-point rows. A single lazily created instance holds the factory, and
 * getUser, setUser and clearAndAddUser share the user object cached in TDNewsApplication.mUser, so
 * once that cache is filled later reads skip the database. Content lists come from raw SQL joins
 * over tbl_content_preview, where a RawRowMapper turns each row's string columns into a
 * ContentPreview by position. The user's like, collect and read flags and the cover and extra
 * images are then attached from other DAOs, plus video info for collected items. The raw-query
 * reads catch SQLException, print it and return null, except queryContentPreviewByTopic, which
 * declares it to its caller.
 */
package com.valrilio.kuaibao.android.data.source.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.SnsInfo;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.VideoVoInfo;
import com.valrilio.kuaibao.android.data.bean.table.ChannelRedPoint;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.bean.table.ObjectImages;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.data.bean.table.UserOperation;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.db.dao.ImageDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectImagesDao;
import com.valrilio.kuaibao.android.data.db.dao.UserDao;
import com.valrilio.kuaibao.android.data.db.dao.UserOperationDao;
import com.valrilio.kuaibao.android.utils.JsonUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <p>
 * 功能：用户本地数据源 </p>
 * <p>
 * 描述： </p>
 */
public class UserLocalDataSource {

    /**
     * Created on the first getInstance call; the Context passed in that call builds the
     * DaoFactory, and later Context arguments are ignored.
     */
    private static UserLocalDataSource INSTANCE;

    /**
     * Source of every DAO used here; set once in the constructor and never replaced.
     */
    private DaoFactory mDaoFactory;

    /**
     * 私有构造器
     */
    private UserLocalDataSource(@NonNull Context context) {
        // DaoFactory is itself obtained through getInstance, so this class and other users of the
        // factory share its DAOs.
        mDaoFactory = DaoFactory.getInstance(context);
    }

    /**
     * 获取单例
     *
     * @param context .
     */
    public static UserLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UserLocalDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * 获取用户信息
     *
     * @return 返回用户信息
     */
    public User getUser() {
        // The user is read from the database only while the global cache is null; setUser and
        // clearAndAddUser fill the cache directly, so after them no query is made.
        if (TDNewsApplication.mUser == null) {
            UserDao userDao = mDaoFactory.getUserDao();
            // Only the first row of the user table is used; if the table is empty the cache stays
            // null and the next call queries again.
            List<User> users = userDao.getUsers();
            if (ListUtil.isNotEmpty(users)) {
                User u = users.get(0);
                if (u != null) {
                    // snsType and snsInfo are stored as JSON text, and the list fields are filled
                    // from them only when text is present; snsType is checked with isNotEmpty and
                    // snsInfo with isNotBlank, so whitespace-only snsInfo is skipped but
                    // whitespace-only snsType is still parsed.
                    if (StringUtil.isNotEmpty(u.getSnsType())) {
                        u.setSnsTypes(JsonUtil.getIntegerList(u.getSnsType()));
                    }
                    if (StringUtil.isNotBlank(u.getSnsInfo())) {
                        u.setSnsInfos(JSON.parseArray(u.getSnsInfo(), SnsInfo.class));
                    }
                }
                // Set even when the first row is null, in which case the cache stays null and the
                // next call repeats the query.
                TDNewsApplication.mUser = u;
            }
        }
        return TDNewsApplication.mUser;
    }

    /**
     * 保存用户信息
     *
     * @param userInfo 用户信息
     */
    public void setUser(User userInfo) {
        // A null user is ignored and leaves both the table and the cached global unchanged.
        if (null != userInfo) {
            UserDao dao = mDaoFactory.getUserDao();
            dao.addUser(userInfo);
            //保存用户信息的同时更新全局变量
            TDNewsApplication.mUser = userInfo;
        }
    }


    /**
     * 清除原有用户信息并保存新的用户信息
     *
     * @param userInfo 用户信息
     */
    public void clearAndAddUser(User userInfo) {
        if (null != userInfo) {
            UserDao dao = mDaoFactory.getUserDao();
            // Goes through the DAO's clearAndAddUser instead of addUser, then replaces the cache
            // the same way setUser does.
            dao.clearAndAddUser(userInfo);
            //保存用户信息的同时更新全局变量
            TDNewsApplication.mUser = userInfo;
        }
    }


    /**
     * Empties the user table and the object-channel table; TDNewsApplication.mUser is not touched
     * here, so getUser keeps returning whatever object is cached there.
     */
    public void clear() {
        UserDao dao = mDaoFactory.getUserDao();
        dao.clear();
        //清除栏目信息
        mDaoFactory.getObjectChannelDao().clear();
    }

    /**
     * 删除收藏
     *
     * @param userId   .
     * @param objectId .
     */
    public void deleteCollect(String userId, List<String> objectId) {
        // A null or empty id list makes no DAO call; addCollect below is the same call with the
        // flag true instead of false.
        if (ListUtil.isNotEmpty(objectId)) {
            UserOperationDao userOperationDao = mDaoFactory.getUserOperationDao();
            userOperationDao.updateCollect(userId, objectId, false);
        }
    }

    /**
     * 收藏内容
     *
     * @param userId   .
     * @param objectId .
     */
    public void addCollect(String userId, List<String> objectId) {
        // Same path as deleteCollect: the whole id list goes to updateCollect in one call with the
        // collect flag set to true.
        if (ListUtil.isNotEmpty(objectId)) {
            UserOperationDao userOperationDao = mDaoFactory.getUserOperationDao();
            userOperationDao.updateCollect(userId, objectId, true);
        }
    }

    /**
     * 简单的查询内容
     *
     * @param userId    .
     * @param contentId .
     * @return 返回结果 .
     */
    public ContentPreview querySimpleContentPreview(String userId, String contentId) {
        ContentPreview cp = null;
        // An empty user id or a null content id returns null before any SQL is built.
        if (StringUtil.isEmpty(userId)) {
            return cp;
        }
        // 内容 id 为空时不会匹配任何记录
        if (contentId == null) {
            return null;
        }
        // Joins previews to the user's operation rows on object id, so a preview is found only if
        // this user has an operation row for it; the two ? placeholders are bound in order to
        // userId and contentId.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(ColumnHelper.ContentPreviewColumn.columnBuilder);
        sb.append(" FROM ").append("tbl_content_preview").append(" a,");
        sb.append("tbl_user_operation").append(" b");
        sb.append(" WHERE ").append(" a.").append("_object_id");
        sb.append(" = ").append(" b.").append("_object_id");
        sb.append(" AND ").append(" b.").append("_user_id").append("=").append("?");
        sb.append(" AND ").append(" b.").append("_object_id").append("=").append("?");
        try {
            GenericRawResults<ContentPreview> rawResults =
                    mDaoFactory
                            .getContentPreviewDao()
                            .queryRaw(sb.toString(),
                                    new RawRowMapper<ContentPreview>() {
                                        @Override
                                        public ContentPreview mapRow(String[] columnNames,
                                                                     String[] resultColumns)
                                                throws SQLException {
                                            // Columns are mapped by position, so this relies on
                                            // the order of
                                            // ColumnHelper.ContentPreviewColumn.columnBuilder;
                                            // numeric columns go through parseInt, parseLong and
                                            // parseByte, which throw NumberFormatException rather
                                            // than SQLException on non-numeric or null text.
                                            ContentPreview cp = new ContentPreview();
                                            cp.setIndex(
                                                    Integer.parseInt(resultColumns[0]));
                                            cp.setId(resultColumns[1])
                                                    .setTitle(resultColumns[2])
                                                    .setDesc(resultColumns[3])
                                                    .setType(Integer.parseInt(resultColumns[4]))
                                                    .setCreatedAt(Long.parseLong(resultColumns[5]))
                                                    .setWebName(resultColumns[6])
                                                    .setCommentNum(Integer.parseInt(resultColumns[7]))
                                                    .setCooperateStatus(Integer.parseInt(resultColumns[8]))
                                                    .setSrcUrl(resultColumns[9])
                                                    .setDetailUrl(resultColumns[10])
                                                    .setShowStyle(Integer.parseInt(resultColumns[11]))
                                                    .setCommentStatus(Byte.parseByte(resultColumns[12]))
                                                    .setStoreImageStatus(Byte.parseByte(resultColumns[13]))
                                                    .setSubTitle(resultColumns[14])
                                                    .setLikeCount(Integer.parseInt(resultColumns[15]))
                                                    .setImageCount(Integer.parseInt(resultColumns[16]))
                                                    .setCollectNum(Integer.parseInt(resultColumns[17]))
                                                    .setShareUrl(resultColumns[18])
                                                    .setCoverImageId(resultColumns[19]);
                                            return cp;
                                        }
                                    }, userId, contentId);
            if (rawResults == null) {
                rawResults.close();
                return null;
            }
            try {
                // Only the first matching row is returned and any further rows are ignored; the
                // finally block closes the results on both the empty and the found path.
                Iterator<ContentPreview> iterator = rawResults.iterator();
                if (!iterator.hasNext()) {
                    return null;
                }
                cp = iterator.next();
                return cp;
            } finally {
                rawResults.close();
            }
        } catch (SQLException e) {
            // A query failure is printed and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取主题页 主题和主题内容列表
     *
     * @param userId   .
     * @param topicId  .
     * @param offset   .
     * @param pageSize .
     */
    public Topic getTopicPageContent(String userId, String topicId, int offset, int pageSize) {
        // A blank user id returns null without looking up the topic.
        if (StringUtil.isBlank(userId)) {
            return null;
        }
        try {
            // A null topic is returned as is, without image or content lookups.
            Topic topic = mDaoFactory.getTopicDao().check(topicId);
            if (topic != null) {
                ImageDao imageDao = mDaoFactory.getImageDao();
                if (StringUtil.isNotBlank(topic.getImageId())) {
                    // The cover image is looked up only when the topic has a non-blank image id;
                    // otherwise the image field is left unset.
                    topic.setImageVo(imageDao.find(topic.getImageId()));
                }
                // The int offset and page size widen to long; the content list is null when no
                // rows match, yet the topic is still returned.
                topic.setSimpleObjectVoList(queryContentPreviewByTopic(userId, topicId, offset, pageSize));
            }
            return topic;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns one page of previews linked to a topic, newest first, each decorated with the user's
     * flags and images by warpContentPreview; returns null, not an empty list, when the user id is
     * empty, the topic id is null or no row matches.
     */
    public List<ContentPreview> queryContentPreviewByTopic(String userId, String topicId, long offset,
                                                           long pageSize)
            throws SQLException {
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        // 主题 id 为空时不会匹配任何记录
        if (topicId == null) {
            return null;
        }
        // Only topicId is bound through ?; the page size and offset are appended as numbers, so
        // offset 20 with pageSize 10 yields LIMIT 10 OFFSET 20, i.e. rows 21 to 30 in descending
        // _object_create_at order.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(ColumnHelper.ContentPreviewColumn.columnBuilder);
        sb.append(" FROM ").append("tbl_content_preview").append(" a,");
        sb.append("tbl_object_topic").append(" c");
        sb.append(" WHERE ").append(" a.").append("_object_id");
        sb.append(" = ").append(" c.").append("_object_id");
        sb.append(" AND ").append(" c.").append("_topic_id").append("=").append("?");
        sb.append(" ORDER BY ").append(" a.").append("_object_create_at").append(" DESC");
        sb.append(" LIMIT ").append(pageSize).append(" OFFSET ").append(offset);
        GenericRawResults<ContentPreview> rawResults =
                mDaoFactory
                        .getContentPreviewDao()
                        .queryRaw(sb.toString(),
                                new RawRowMapper<ContentPreview>() {
                                    @Override
                                    public ContentPreview mapRow(String[] columnNames,
                                                                 String[] resultColumns)
                                            throws SQLException {
                                        ContentPreview cp = new ContentPreview();
                                        cp.setIndex(Integer.parseInt(resultColumns[0]));
                                        cp.setId(resultColumns[1])
                                                .setTitle(resultColumns[2])
                                                .setDesc(resultColumns[3])
                                                .setType(Integer.parseInt(resultColumns[4]))
                                                .setCreatedAt(Long.parseLong(resultColumns[5]))
                                                .setWebName(resultColumns[6])
                                                .setCommentNum(Integer.parseInt(resultColumns[7]))
                                                .setCooperateStatus(Integer.parseInt(resultColumns[8]))
                                                .setSrcUrl(resultColumns[9])
                                                .setDetailUrl(resultColumns[10])
                                                .setShowStyle(Integer.parseInt(resultColumns[11]))
                                                .setCommentStatus(Byte.parseByte(resultColumns[12]))
                                                .setStoreImageStatus(Byte.parseByte(resultColumns[13]))
                                                .setSubTitle(resultColumns[14])
                                                .setLikeCount(Integer.parseInt(resultColumns[15]))
                                                .setImageCount(Integer.parseInt(resultColumns[16]))
                                                .setCollectNum(Integer.parseInt(resultColumns[17]))
                                                .setShareUrl(resultColumns[18])
                                                .setCoverImageId(resultColumns[19]);
                                        return cp;
                                    }
                                }, topicId);
        if (rawResults == null) {
            rawResults.close();
            return null;
        }
        UserOperationDao operationDao = mDaoFactory.getUserOperationDao();
        // All of the user's operation rows are loaded once per call, and are looked up by object
        // id for each preview.
        ArrayMap<String, UserOperation> userOperations = operationDao.getUserOperations(userId);
        Iterator<ContentPreview> iterator = rawResults.iterator();
        // hasNext does not consume a row, so warpContentPreview still starts from the first
        // result; with no rows the results are closed and null is returned.
        if (!iterator.hasNext()) {
            rawResults.close();
            return null;
        }
        try {
            // The results are closed in finally whether decoration completes or throws.
            return warpContentPreview(iterator, userOperations);
        } finally {
            rawResults.close();
        }
    }

    /**
     * 获取我的栏目收藏内容列表
     */
    public List<ContentPreview> queryCollectByChannel(final String userId, long offset,
                                                      long pageSize) {
        long start = System.currentTimeMillis();
        if (StringUtil.isEmpty(userId)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ").append(ColumnHelper.ContentPreviewColumn.columnBuilder);
        // The collect time from the operation table is appended after the columnBuilder columns,
        // so it is the last column of each row.
        sb.append(",b.").append("_collect_time");
        sb.append(" FROM ").append("tbl_content_preview").append(" a,");
        sb.append("tbl_user_operation").append(" b");
        sb.append(" WHERE ").append(" a.").append("_object_id");
        sb.append(" = ").append(" b.").append("_object_id");
        sb.append(" AND ").append(" b.").append("_user_id").append("=").append("?");
        // Restricts the join to rows this user has collected, newest collect first; the user id is
        // bound to the single ? while 1, LIMIT and OFFSET are literal text.
        sb.append(" AND ").append(" b.").append("_has_collect").append("=").append(1);
        sb.append(" ORDER BY ").append(" b.").append("_collect_time").append(" DESC");
        sb.append(" LIMIT ").append(pageSize).append(" OFFSET ").append(offset);
        GenericRawResults<ContentPreview> rawResults = null;
        try {
            // The DAOs and the operation map are fetched before the query because the row mapper
            // is an anonymous class that reads them as captured final variables, doing its image
            // and video lookups while each row is mapped.
            final ImageDao imageDao = mDaoFactory.getImageDao();
            final ObjectImagesDao objectImagesDao = mDaoFactory.getObjectImagesDao();
            UserOperationDao operationDao = mDaoFactory.getUserOperationDao();
            final ArrayMap<String, UserOperation> userOperations = operationDao.getUserOperations(userId);
            rawResults =
                    mDaoFactory
                            .getContentPreviewDao()
                            .queryRaw(sb.toString(),
                                    new RawRowMapper<ContentPreview>() {
                                        @Override
                                        public ContentPreview mapRow(String[] columnNames,
                                                                     String[] resultColumns)
                                                throws SQLException {
                                            ContentPreview cp = new ContentPreview();
                                            cp.setIndex(Integer.parseInt(resultColumns[0]));
                                            // This mapping differs from the other two mappers:
                                            // index 5 is not read, indexes 20 to 22 fill logo, tag
                                            // and play type, and createdAt is parsed from index
                                            // 23.
                                            cp.setId(resultColumns[1])
                                                    .setTitle(resultColumns[2])
                                                    .setDesc(resultColumns[3])
                                                    .setType(Integer.parseInt(resultColumns[4]))
                                                    .setWebName(resultColumns[6])
                                                    .setCommentNum(Integer.parseInt(resultColumns[7]))
                                                    .setCooperateStatus(Integer.parseInt(resultColumns[8]))
                                                    .setSrcUrl(resultColumns[9])
                                                    .setDetailUrl(resultColumns[10])
                                                    .setShowStyle(Integer.parseInt(resultColumns[11]))
                                                    .setCommentStatus(Byte.parseByte(resultColumns[12]))
                                                    .setStoreImageStatus(Byte.parseByte(resultColumns[13]))
                                                    .setSubTitle(resultColumns[14])
                                                    .setLikeCount(Integer.parseInt(resultColumns[15]))
                                                    .setImageCount(Integer.parseInt(resultColumns[16]))
                                                    .setCollectNum(Integer.parseInt(resultColumns[17]))
                                                    .setShareUrl(resultColumns[18])
                                                    .setCoverImageId(resultColumns[19])
                                                    .setLogo(resultColumns[20])
                                                    .setTag(resultColumns[21])
                                                    .setPlayType(resultColumns[22])
                                                    .setCreatedAt(Long.parseLong(resultColumns[23]));

                                            // 类型 31 的内容把展示样式 2 换成样式 1
                                            if (cp.getType() == 31 && cp.getShowStyle() == 2) {
                                                cp.setShowStyle(1);
                                            }
                                            // Flags are copied only for previews the user has an
                                            // operation row for; others keep the defaults of a new
                                            // ContentPreview.
                                            if (userOperations.containsKey(cp.getId())) {
                                                UserOperation userOperation = userOperations.get(
                                                        cp.getId());
                                                cp.setHasLike(userOperation.getHasLike());
                                                cp.setHasCollect(userOperation.getHasCollect());
                                                cp.setReadStatus(userOperation.getReadStatus());
                                            }
                                            if (!TextUtils.isEmpty(cp.getCoverImageId())) {
                                                cp.setCoverImage(imageDao.find(cp.getCoverImageId()));
                                            }
                                            // Extra images are fetched in one findListByIds call
                                            // built from the ids returned by
                                            // getObjectImagesNoCover.
                                            List<ObjectImages> objectImages =
                                                    objectImagesDao
                                                            .getObjectImagesNoCover(cp.getId());
                                            if (objectImages != null) {
                                                List<String> imageIds = new ArrayList<String>();
                                                for (ObjectImages objectImage : objectImages) {
                                                    imageIds.add(objectImage.getImageId());
                                                }
                                                List<ImageBean> imagess = imageDao.findListByIds(
                                                        imageIds);
                                                cp.setImages(imagess);
                                            }
                                            // Video info is built from a single video image row;
                                            // it is set only when both that row and its ImageBean
                                            // are found.
                                            ObjectImages videoImages = objectImagesDao
                                                    .getObjectVideos(cp.getId());
                                            if (videoImages != null) {
                                                ImageBean images = imageDao
                                                        .find(videoImages.getImageId());
                                                if (images != null) {
                                                    VideoVoInfo videoVoInfo = new VideoVoInfo(
                                                            images.getVideoAdddress(),
                                                            images.getVideoTime(),
                                                            images.getVid(),
                                                            images.getPlayNum());
                                                    cp.setVideoVoInfo(videoVoInfo);
                                                }
                                            }
                                            return cp;
                                        }
                                    }, userId);
            if (rawResults == null) {
                return null;
            }
            // getResults reads every row into a list, so all mapping and the per-row image and
            // video lookups happen during this call.
            return rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the null-results return; a failure while closing
            // is printed and swallowed.
            try {
                if (rawResults != null) {
                    rawResults.close();
                }
                long end = System.currentTimeMillis();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Drains the rest of the iterator into a list, adding to each preview the user's like, collect
     * and read flags, the cover image and the extra images; unlike the collect mapper it attaches
     * no video info.
     */
    private List<ContentPreview> warpContentPreview(Iterator<ContentPreview> iterator,
                                                    ArrayMap<String, UserOperation> userOperations) {
        List<ContentPreview> cpList = new ArrayList<ContentPreview>();
        ImageDao imageDao = mDaoFactory.getImageDao();
        ObjectImagesDao objectImagesDao = mDaoFactory.getObjectImagesDao();
        // Computed once so a null or empty operation map skips the per-row key lookups.
        boolean isOperationEmpty = userOperations == null || userOperations.size() == 0;
        while (iterator.hasNext()) {
            ContentPreview cp = iterator.next();
            if (!isOperationEmpty && userOperations.containsKey(cp.getId())) {
                UserOperation userOperation = userOperations.get(cp.getId());
                cp.setHasLike(userOperation.getHasLike());
                cp.setHasCollect(userOperation.getHasCollect());
                cp.setReadStatus(userOperation.getReadStatus());
            }
            if (StringUtil.isNotEmpty(cp.getCoverImageId())) {
                cp.setCoverImage(imageDao.find(cp.getCoverImageId()));
            }
            List<ObjectImages> objectImages = objectImagesDao.getObjectImagesNoCover(cp.getId());
            if (objectImages != null) {
                List<ImageBean> imageBeans = new ArrayList<ImageBean>();
                for (ObjectImages objectImage : objectImages) {
                    // One find per image id, keeping the order returned by getObjectImagesNoCover,
                    // where the collect path uses a single findListByIds.
                    imageBeans.add(imageDao.find(objectImage.getImageId()));
                }
                cp.setImages(imageBeans);
            }
            cpList.add(cp);
        }
        return cpList;
    }

    /**
     * 保存搜索记录
     *
     * @param info .
     */
    public void addSearchContent(SearchHistory info) {
        // A null record is ignored and nothing is written.
        if (null != info) {
            mDaoFactory.getSearchHistoryDao().addSearchContent(info);
        }
    }

    /**
     * 查询历史搜索记录
     *
     * @return .
     */
    public List<SearchHistory> getSearchHistorys() {
        // Delegates to the search history DAO without any filtering or ordering here.
        return mDaoFactory.getSearchHistoryDao().getSearchHistorys();
    }

    /**
     * Returns the five most frequent search records, or null if the query fails.
     */
    public List<SearchHistory> getTopHotSearchHistorys() {
        List<SearchHistory> list = null;
        GenericRawResults<SearchHistory> rawResults = null;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ").append(ColumnHelper.SearchHistoryColum.columnBuilder);
            sb.append(" FROM ").append("tbl_search_history");
            // Sorts by search count descending with the newest search time breaking ties; two
            // entries with count 3 are listed newest first, and the LIMIT below keeps only five
            // rows.
            sb.append(
                    " ORDER BY ").append("_search_count").append(" desc , ");
            sb.append("_search_time").append(" desc");
            int limit = 5;
            sb.append(" LIMIT ").append(limit);
            rawResults =
                    mDaoFactory
                            .getSearchHistoryDao()
                            .queryRaw(sb.toString(),
                                    new RawRowMapper<SearchHistory>() {
                                        @Override
                                        public SearchHistory mapRow(String[] columnNames,
                                                                    String[] resultColumns)
                                                throws SQLException {
                                            SearchHistory searchHistory = new SearchHistory();
                                            // Reads count, time and title from positions 0, 1 and
                                            // 2, relying on the column order of
                                            // ColumnHelper.SearchHistoryColum.columnBuilder.
                                            searchHistory.setCount(
                                                    Integer.parseInt(
                                                            resultColumns[0]))
                                                    .setTime(
                                                            Long.parseLong(
                                                                    resultColumns[1]))
                                                    .setTitle(resultColumns[2]);
                                            return searchHistory;
                                        }
                                    });
            if (rawResults == null) {
                return null;
            }
            // list starts as null, so a failed query returns null while a query with no rows
            // returns whatever getResults gives for no rows.
            list = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rawResults != null) {
                try {
                    // Runs on every exit path; a close failure is printed and the list already
                    // read is still returned.
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * 删除历史搜索记录
     */
    public void deleteSearchHistory(SearchHistory searchHistory) {
        // Delegates the whole record to the DAO, which decides how the matching row is found.
        mDaoFactory.getSearchHistoryDao().deleteSearchHistory(searchHistory);
    }

    /**
     * 删除查询历史记录
     */
    public void deleteSearchHistoryByTitle(String title) {
        // Deletion is by title, so any row with this title is targeted, not a specific record.
        mDaoFactory.getSearchHistoryDao().deleteSearchHistoryByTitle(title);
    }

    /**
     * 清空查询历史记录
     */
    public void clearSearchHistorys() {
        // Empties the search history table through its DAO.
        mDaoFactory.getSearchHistoryDao().clear();
    }

    /**
     * 获取栏目更新数据
     */
    public List<ChannelRedPoint> getChannelRedPoints() {
        // Returns the stored red-point rows from the DAO as is.
        return mDaoFactory.getChannelRedPointDao().getInfos();
    }

    /**
     * 栏目红点 状态切换
     *
     * @param bean .
     */
    public void addChannelRedPoint(ChannelRedPoint bean) {
        // Writes a single red-point row through the DAO; the batch method below calls this once
        // per item.
        mDaoFactory.getChannelRedPointDao().addInfo(bean);
    }

    /**
     * 订阅/取消订阅下发栏目红点状态
     *
     * @param list .
     */
    public void syncChannelRedPoint(final List<ChannelRedPoint> list) {
        // A null or empty list does nothing and opens no transaction.
        if (ListUtil.isNotEmpty(list)) {
            try {
                // All addInfo writes run in one transaction on the red-point DAO's connection
                // source, so the batch commits once; a SQLException from the transaction is logged
                // and printed but not rethrown.
                TransactionManager
                        .callInTransaction(mDaoFactory.getChannelRedPointDao().getConnectionSource(),
                                new Callable<Object>() {
                                    @Override
                                    public Object call() {
                                        int max = list.size();
                                        for (int i = 0; i < max; i++) {
                                            ChannelRedPoint channelRedPoint = list.get(i);
                                            addChannelRedPoint(channelRedPoint);
                                        }
                                        return null;
                                    }
                                });
            } catch (SQLException e) {
                LogUtil.e(e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 用户推荐退订时清除
     *
     * @param channelId .
     */
    public void delChannelRedPoint(String channelId) {
        mDaoFactory.getChannelRedPointDao().deleteInfoById(channelId);
    }

    /**
     * 删除已订阅栏目的红点记录
     */
    public int delChannelRedPointByYdy() {
        // Stays 0 when the delete fails, so callers cannot tell a failure from a delete that
        // matched no rows.
        int result = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ").append("tbl_channel_redpoint");
        sb.append(" where ").append("subscribe_status");
        // The subscribe type value is appended as literal SQL text, so only rows whose
        // subscribe_status equals SUBSCRIBE's type are removed.
        sb.append(" = ").append(EChannelSubscribeType.SUBSCRIBE.getType());
        try {
            // executeRawNoArgs returns the number of rows the delete changed, which becomes the
            // method's result.
            result = mDaoFactory
                    .getChannelRedPointDao()
                    .executeRawNoArgs(sb.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
