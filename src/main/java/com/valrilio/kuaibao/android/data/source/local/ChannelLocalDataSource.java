/*
 * Caches news channels, content previews, their images, user like/collect/read flags and full
 * content details in a local ORMLite-backed SQLite database, and reads them back as assembled
 * beans. Every list query joins tbl_content_preview with tbl_object_channel, whose per-channel
 * _object_attribute and _create_at decide which rows are banners, pinned or normal and in what
 * order they appear. Writes go through the private save and commonSave helpers, which upsert the
 * preview row, its image links and its channel link while keeping each existing row's stored
 * index. Most public write methods wrap these helpers in a TransactionManager transaction, so an
 * exception rolls back the whole batch. User flags live separately in UserOperation rows and are
 * merged into the results at read time.
 */
package com.valrilio.kuaibao.android.data.source.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.TransactionManager;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.cst.enums.EImageType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.CooperativeParamBean;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.VideoVoInfo;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.bean.table.ObjectChannel;
import com.valrilio.kuaibao.android.data.bean.table.ObjectImages;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.data.bean.table.UserOperation;
import com.valrilio.kuaibao.android.data.db.ColumnHelper;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.db.dao.ChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ContentPreviewDao;
import com.valrilio.kuaibao.android.data.db.dao.ImageDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectDetailDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectImagesDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectTopicDao;
import com.valrilio.kuaibao.android.data.db.dao.RecommendDao;
import com.valrilio.kuaibao.android.data.db.dao.UserOperationDao;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * {@link ContentPreview}的数据操作对象
 */
public class ChannelLocalDataSource {

    /**
     * Single shared instance, created on the first getInstance call; the Context passed then is
     * the only one used to obtain the DaoFactory.
     */
    private static ChannelLocalDataSource INSTANCE;
    /**
     * Source of every DAO: the five fields below are fetched from it once in the constructor,
     * while the channel, detail, topic and recommend DAOs are fetched from it on each use.
     */
    private DaoFactory mDaoFactory;

    // =====dao=====
    ContentPreviewDao cpDao;
    /**
     * DAOs used on most paths, cached for the lifetime of the singleton.
     */
    UserOperationDao userOperationDao;
    ImageDao imageDao;
    ObjectImagesDao objectImagesDao;
    ObjectChannelDao objectChannelDao;

    // Prevent direct instantiation.
    private ChannelLocalDataSource(@NonNull Context context) {
        mDaoFactory = DaoFactory.getInstance(context);
        cpDao = mDaoFactory.getContentPreviewDao();
        userOperationDao = mDaoFactory.getUserOperationDao();
        imageDao = mDaoFactory.getImageDao();
        objectImagesDao = mDaoFactory.getObjectImagesDao();
        objectChannelDao = mDaoFactory.getObjectChannelDao();
    }

    /**
     * Returns the cached instance; once it exists the context argument is ignored, so any Context
     * works for later calls.
     */
    public static ChannelLocalDataSource getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ChannelLocalDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * Delegates to ChannelDao.clearAndCreate with the given channel list and user; the channel
     * methods below likewise add no logic of their own.
     */
    public void clearChannel(List<Channel> data, final String userId) {
        mDaoFactory.getChannelDao().clearAndCreate(data, userId);
    }

    public boolean addSucribeChannel(Channel channel, final String userId) {
        return mDaoFactory.getChannelDao().addSucribeChannel(channel, userId);
    }

    public List<Channel> getChannels(final String userId) {
        return mDaoFactory.getChannelDao().getChannels(userId);
    }

    public boolean checkSubscribe(final String channelId, final String userId) {
        return mDaoFactory.getChannelDao().checkSubscribe(channelId, userId);
    }

    /**
     * ChannelDao.getChannel takes the user first and the channel second, the reverse of this
     * method's parameter order.
     */
    public Channel getChannel(final String channelId, final String userId) {
        return mDaoFactory.getChannelDao().getChannel(userId, channelId);
    }

    /**
     * 更新用户操作记录表中指定对象的阅读状态
     *
     * @param userId 用户编号
     * @param objId  对象编号
     * @return
     */
    public boolean updateReadStatus(final String userId, final String objId) {
        return userOperationDao.updateReadStatus(userId, objId);
    }

    /**
     * 判断对象是否阅读过
     *
     * @param userId 用户编号
     * @param objId  对象编号
     * @return
     */
    public boolean isReadStatus(final String userId, final String objId) {
        return userOperationDao.isReadStatus(userId, objId);
    }

    /**
     * 查询默认数量的频道内容<br>
     * 内容：banner,置顶,普通
     *
     * @param userId
     * @param channelId
     * @return
     */
    public List<ContentPreview> queryByChannel(final String userId, final String channelId) {
        // Default page: no attribute filter and no time bounds, newest first by content creation
        // time, capped at 15 rows.
        return queryByChannel(userId, channelId, "_object_create_at", false,
                15, -1, -1l, -1l);
    }

    /**
     * 查询指定createdAt之后指定数量的频道内容
     *
     * @param userId
     * @param channelId
     * @param createdAt
     * @param asce
     * @param limit
     * @return
     */
    public List<ContentPreview> queryByChannelMax(final String userId, final String channelId,
                                                  long createdAt, boolean asce, int limit) {
        // Only rows created strictly after createdAt are returned; with asce true the oldest of
        // those come first, so the limit keeps the ones nearest the bound, e.g. createdAt 1000 and
        // limit 10 yield the ten rows created next after 1000.
        return queryByChannel(userId, channelId, "_object_create_at", asce, limit, -1,
                createdAt, -1l);
    }

    /**
     * 频道界面的banner数据
     *
     * @param userId
     * @param channelId
     * @return
     */
    public List<ContentPreview> queryBannersByChannel(final String userId, final String channelId) {
        // Attribute -100 selects banner rows; with no order column and no limit, queryByChannel
        // orders them by a._id descending and returns all of them.
        return queryByChannel(userId, channelId, null, false, -1,
                -100, -1, -1);
    }

    /**
     * 频道界面的置顶数据
     *
     * @param userId
     * @param channelId
     * @return
     */
    public List<ContentPreview> queryStickByChannel(final String userId, final String channelId) {
        // Attribute 1 selects pinned rows; like the banner query it is unlimited and ordered by
        // a._id descending.
        return queryByChannel(userId, channelId, null, false, -1, 1, -1,
                -1);
    }

    /**
     * 频道界面的普通数据
     *
     * @param userId
     * @param channelId
     * @param size
     * @return
     */
    public List<ContentPreview> queryNormalByChannel(final String userId,
                                                     final String channelId, int size) {
        // Attribute 0 selects normal rows, newest first, capped at size; a size of -1 removes the
        // cap.
        return queryByChannel(userId, channelId, "_object_create_at", false, size,
                0, -1, -1);
    }

    /**
     * 频道界面的普通数据
     *
     * @param userId
     * @param channelId
     * @return
     */
    public List<ContentPreview> queryNormalByChannel(final String userId, final String channelId) {
        // Same as the sized overload with a cap of 15.
        return queryByChannel(userId, channelId, "_object_create_at", false,
                15, 0, -1, -1);
    }

    /**
     * 查询某个时间戳之前能够查询到的频道指定数量的数据
     *
     * @param userId
     * @param channelId
     * @param since
     * @param asce
     * @param limit
     * @return
     */
    public List<ContentPreview> queryByChannelBySince(final String userId, final String channelId,
                                                      long since, boolean asce, int limit) {
        // Mirror of queryByChannelMax: only rows created strictly before since, which with asce
        // false gives the next older page when scrolling down.
        return queryByChannel(userId, channelId, "_object_create_at", asce, limit, -1,
                -1, since);
    }

    /**
     * Builds one SQL query in which -1 means "no filter" for attribute, createdAt and since and
     * "no cap" for limit, and a null or blank orderColumnName means no explicit order column. It
     * maps each row to a ContentPreview enriched with the user's flags, cover, images and video.
     * Returns null, not an empty list, when userId or channelId is empty or the query fails.
     */
    public List<ContentPreview> queryByChannel(final String userId, final String channelId,
                                               final String orderColumnName, final boolean asce,
                                               final int limit, final int attribute, long createdAt,
                                               long since) {
        GenericRawResults<ContentPreview> rawResults = null;
        List<ContentPreview> cps = null;
        // Both ids are required: channelId is the single bind argument, and userId selects the
        // UserOperation rows merged into each result.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(channelId)) {
            return cps;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            // 0
            sb.append(ColumnHelper.ContentPreviewColumn.columnBuilder);// a中的所有字段
            // The mapper reads positions 0 to 22 as preview fields and position 23 as this
            // attribute, so ColumnHelper's column list must keep exactly that order and count,
            // with this column appended last.
            sb.append(",b._object_attribute");// b：object_channel表
            sb.append(" FROM ")
                    .append("tbl_content_preview").append(" a,")
                    .append("tbl_object_channel").append(" b");
            // Inner join on the object id: only previews that have a link row for the requested
            // channel are returned.
            sb.append(" WHERE ")
                    .append(" a.").append("_object_id")
                    .append(" = ")
                    .append(" b.").append("_object_id");
            // The channel id is the only bound parameter; the numeric filters below are
            // concatenated directly into the SQL as literals.
            sb.append(" AND ")
                    .append("_channel_id").append(" =?");
            // 分类
            if (-1 != attribute) {
                // The wrapper methods use -100, 1 and 0 as the banner, pinned and normal attribute
                // values; -1 skips this filter.
                sb.append(" AND b.")
                        .append("_object_attribute").append("=").append(attribute);
            }
            // 起始查询时间
            if (-1l != createdAt) {
                // Strict lower bound on the content creation time, used to fetch newer rows.
                sb.append(" AND a.").append("_object_create_at").append(">").append
                        (createdAt);
            }
            // 截止查询时间
            if (-1l != since) {
                // Strict upper bound; with both bounds set, the range is exclusive at each end.
                sb.append(" AND a.").append("_object_create_at").append("<").append
                        (since);
            }
            // 排序字段
            if (StringUtil.isNotBlank(orderColumnName)) {
                // The column name is inserted unquoted after the a. alias, so it must be a
                // tbl_content_preview column; every caller in this class passes either
                // _object_create_at or null.
                sb.append(" ORDER BY a.");
                sb.append(orderColumnName);
                // Ascending order uses only the given column; descending adds the link's own
                // _create_at as a tie-breaker, so rows sharing a creation time follow the link
                // times that save assigned.
                if (!asce) {// 是否为升序
                    // 默认排序
                    sb.append(" desc");
                    sb.append(",b.").append("_create_at").append(" desc");
                }
            } else if (-1 != attribute) {
                // Without an order column but with an attribute filter (the banner and pinned
                // queries), rows are ordered by the preview's _id descending; with neither, no
                // ORDER BY is added.
                sb.append(" ORDER BY a.").append("_id").append(" desc");
            }
            // 查询的数量
            if (-1 != limit) {
                // -1 means unlimited; any other value is appended as a literal.
                sb.append(" LIMIT ").append(limit);
            }
            // User operations are loaded once before the query, so each row's like, collect and
            // read flags come from a map lookup rather than from a separate query.
            final ArrayMap<String, UserOperation> operationMaps = userOperationDao
                    .getUserOperations(userId);
            final boolean noOperation = (null == operationMaps || operationMaps.size() == 0);
            // queryRaw binds channelId to the single placeholder, and the mapper runs once for
            // each row when getResults reads them.
            rawResults = cpDao.queryRaw(sb.toString(), new RawRowMapper<ContentPreview>() {
                @Override
                public ContentPreview mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException {
                    int i = 0;
                    ContentPreview cp = new ContentPreview();
                    cp.setChannelId(channelId);
                    // Position 0 is the local row index; the parse calls throw
                    // NumberFormatException, not SQLException, on a null or non-numeric column.
                    cp.setIndex(Integer.parseInt(resultColumns[i++]));// 0
                    cp.setId(resultColumns[i++]).setTitle(resultColumns[i++])
                            .setDesc(resultColumns[i++])
                            .setType(Integer.parseInt(resultColumns[i++]))// 4
                            .setCreatedAt(Long.parseLong(resultColumns[i++]));// 5
                    cp.setWebName(resultColumns[i++])
                            .setCommentNum(Integer.parseInt(resultColumns[i++]))
                            .setCooperateStatus(Integer.parseInt(resultColumns[i++]))// 8
                            .setSrcUrl(resultColumns[i++]).setDetailUrl(resultColumns[i++])
                            .setShowStyle(Integer.parseInt(resultColumns[i++]))
                            .setCommentStatus(Byte.parseByte(resultColumns[i++]))//12
                            .setStoreImageStatus(Byte.parseByte(resultColumns[i++]))//13
                            .setSubTitle(resultColumns[i++])
                            .setLikeCount(Integer.parseInt(resultColumns[i++]))//15
                            .setImageCount(Integer.parseInt(resultColumns[i++]))//16
                            .setCollectNum(Integer.parseInt(resultColumns[i++]))//17
                            .setShareUrl(resultColumns[i++])
                            .setCoverImageId(resultColumns[i++])//19
                            .setLogo(resultColumns[i++]).setTag(resultColumns[i++])
                            .setPlayType(resultColumns[i++]).setAttribute(Integer.parseInt
                            (resultColumns[i++]));//23
                    // Flags are copied only when the user has an operation record for this object;
                    // otherwise the preview keeps its default values.
                    if (!noOperation && operationMaps.containsKey(cp.getId())) {
                        UserOperation userOperation = operationMaps.get(cp.getId());
                        cp.setHasLike(userOperation.getHasLike());
                        cp.setHasCollect(userOperation.getHasCollect());
                        cp.setReadStatus(userOperation.getReadStatus());
                    }
                    // The cover id stored by commonSave is resolved into the full ImageBean.
                    if (StringUtil.isNotEmpty(cp.getCoverImageId())) {
                        cp.setCoverImage(imageDao.find(cp.getCoverImageId()));
                    }
                    // Non-cover image links are resolved one at a time in the order the DAO
                    // returns them, so each row costs several extra queries for its cover, images
                    // and video.
                    List<ObjectImages> list = objectImagesDao.getObjectImagesNoCover(cp.getId());
                    if (null != list) {
                        List<ImageBean> imageBeans = new ArrayList<>();
                        for (ObjectImages mObjectImage : list) {
                            imageBeans.add(imageDao.find(mObjectImage.getImageId()));
                        }
                        cp.setImages(imageBeans);
                    }
                    // Video data lives in an ImageBean that commonSave writes under the content's
                    // own id. It is read back here and repacked into a VideoVoInfo; without a
                    // stored image, no video info is set.
                    ObjectImages o = objectImagesDao.getObjectVideos(cp.getId());
                    if (null != o) {
                        ImageBean ib = imageDao.find(o.getImageId());
                        if (null != ib) {
                            VideoVoInfo info = new VideoVoInfo(ib.getVideoAdddress(),
                                    ib.getVideoTime(), ib.getVid(), ib.getPlayNum());
                            cp.setVideoVoInfo(info);
                        }
                    }
                    return cp;
                }
            }, channelId);
            if (null != rawResults) {
                cps = rawResults.getResults();
            }
            return cps;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the results on both the success path and the exception
            // path.
            if (null != rawResults) {
                try {
                    rawResults.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a SQLException, so callers receive null both for a failed query and
        // for empty ids.
        return null;
    }

    /**
     * 获取创建时间不早于指定内容的合作内容（按时间正序）
     */
    public List<CooperativeParamBean> getCooperativeGreaterCreateTime(String channelId, String
            objectId, int limit, boolean isCooperate) {
        // With isGreater true, getCooperative returns the anchor and later items in ascending link
        // time, limited to those nearest the anchor; reversing puts them newest first, e.g. link
        // times 10, 20 and 30 become 30, 20 and 10.
        List<CooperativeParamBean> data = getCooperative(channelId, objectId, limit, true,
                isCooperate);
        if (null != data)
            Collections.reverse(data);

        return data;
    }

    /**
     * 获取创建时间不晚于指定内容的合作内容（按时间倒序）
     */
    public List<CooperativeParamBean> getCooperativeLessCreateTime(String channelId, String
            objectId, int limit, boolean isCooperate) {
        // Returns items linked at or before the anchor, excluding the anchor itself, newest first;
        // the anchor appears only in the greater list.
        return getCooperative(channelId, objectId, limit, false, isCooperate);
    }

    /**
     * @param channelId
     * @param objectId
     * @param limit
     * @param isGreater
     * @return
     */
    private List<CooperativeParamBean> getCooperative(String channelId, String objectId, int
            limit, boolean isGreater, boolean isCooperate) {
        // Returns null for an empty channel id and on SQLException; otherwise it returns the
        // mapped list.
        List<CooperativeParamBean> results = null;
        if (StringUtil.isEmpty(channelId)) {
            return results;
        }
        GenericRawResults<CooperativeParamBean> rawResults = null;
        final String channel_id = channelId;
        // 指定内容在该频道中的创建时间
        String baseCreateTime = "(SELECT _create_at FROM tbl_object_channel" +
                " WHERE _object_id = ? and _channel_id = ?)";
        // Bind arguments are collected in the exact order their placeholders appear: the channel
        // first, then the anchor comparisons, then the subquery's object and channel. For
        // isGreater false, the order is channel, object, object, channel.
        List<String> args = new ArrayList<>();
        args.add(channel_id);
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            // Positions 0 to 7 are read by index in the mapper below, so this order must match it.
            sb.append("a._object_id");// 0
            sb.append(",a._object_detail_url");// 1
            sb.append(",a._object_create_at");// 2
            sb.append(",a._object_title");// 3
            sb.append(",a._object_share_url");// 4
            sb.append(",a._object_src_url");// 5
            sb.append(",a._object_like_count");// 6
            sb.append(",b._object_attribute");// b：object_channel表//7
            sb.append(" FROM ")
                    .append("tbl_content_preview").append(" a,")
                    .append("tbl_object_channel").append(" b");
            sb.append(" WHERE ")
                    .append(" a.").append("_object_id")
                    .append(" = ")
                    .append(" b.").append("_object_id");
            sb.append(" AND ");
            sb.append("b._channel_id =?");

            // With isCooperate false, only Cooperate and HalfCooperate items are kept; with true,
            // only UnCooperate items are excluded.
            if (!isCooperate) {
                sb.append(" AND (a._object_cooperate" +
                        "=" + ECooperateStatus.Cooperate.getValue() + " or " +
                        "a._object_cooperate" +
                        "=" + ECooperateStatus.HalfCooperate.getValue() + ")");
            } else {
                sb.append(" AND a._object_cooperate" +
                        "!=" + ECooperateStatus.UnCooperate.getValue());
            }
            // 只查询类型为0、3、4、5的内容
            sb.append(" AND (" +
                    "a._object_type=" + 0 +
                    " or a._object_type=" + 3 +
                    " or a._object_type=" + 4 +
                    " or a._object_type=" + 5 + ")");

            // The subquery reads the anchor's _create_at in this channel. If the anchor has no
            // link row there, it yields NULL, the comparison matches nothing, and the list is
            // empty.
            if (isGreater) {
                sb.append(" AND b._create_at>=" +
                        baseCreateTime);
                args.add(String.valueOf(objectId));
                args.add(channel_id);
                sb.append(" ORDER BY b._create_at");
            } else {
                // The anchor is excluded only on this side; the greater side includes it because
                // >= matches its own link time.
                sb.append(" AND a._object_id !=?");
                args.add(String.valueOf(objectId));
                sb.append(" AND b._create_at<=" +
                        baseCreateTime);
                args.add(String.valueOf(objectId));
                args.add(channel_id);
                sb.append(" ORDER BY b._create_at DESC ");
            }
            // 查询的数量
            if (-1 != limit) {
                sb.append(" LIMIT ").append(limit);
            }
            // Flags come from the user held in TDNewsApplication.mUser rather than from a
            // parameter, so that field must be set before this runs.
            final ArrayMap<String, UserOperation> operations = userOperationDao
                    .getUserOperations(TDNewsApplication.mUser.getId());
            final boolean noOperation = (operations == null || operations.size() == 0);
            rawResults = cpDao.queryRaw(sb.toString(), new RawRowMapper<CooperativeParamBean>() {
                @Override
                public CooperativeParamBean mapRow(String[] columnNames, String[] resultColumns)
                        throws SQLException {
                    CooperativeParamBean params = new CooperativeParamBean();
                    params.channelId = channel_id;
                    params.objectId = resultColumns[0];
                    params.objectDetailUrl = resultColumns[1];
                    params.createTime = Long.parseLong(resultColumns[2]);
                    params.title = resultColumns[3];
                    params.shareUrl = resultColumns[4];
                    params.srcUrl = resultColumns[5];
                    params.likeNum = Integer.parseInt(resultColumns[6]);
                    params.attribute = Integer.parseInt(resultColumns[7]);
                    // Only the collect and like flags are merged into the result; read status is
                    // not copied here.
                    if (!noOperation && operations.containsKey(params.objectId)) {
                        UserOperation operation = operations.get(params.objectId);
                        params.hasCollect = operation.getHasCollect();
                        params.hasLike = operation.getHasLike();
                    }
                    return params;
                }
            }, args.toArray(new String[args.size()]));
            if (null != rawResults) {
                results = rawResults.getResults();
                rawResults.close();
            }
            return results;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param mContentPreviews 内容预览集合
     * @param userId           用户编号
     * @param channelId        频道编号
     * @param isRefresh        是否为刷新操作
     * @param lastObjId        查询更多的最后一条内容编号.
     */
    public void save(final List<ContentPreview> mContentPreviews, final String userId,
                     final String channelId, final boolean isRefresh, final String lastObjId) {
        // Nothing is written unless ListUtil reports the list as non-empty.
        if (!ListUtil.isNotEmpty(mContentPreviews)) {
            return;
        }
        // All items are saved in one transaction, so an exception from any of them rolls back the
        // whole batch; the exception is then only logged.
        try {
            // 在一个数据库事务中执行一组数据持久化操作
            TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // 加载更多：从最后一条内容的创建时间起依次递减
                            if (!isRefresh && StringUtil.isNotBlank(lastObjId)) {
                                // Load more: link times continue downward from the value stored
                                // for the last loaded item. For example, a base of 1000 gives
                                // three new items 999, 998 and 997, so in any descending
                                // b._create_at order they follow that item and keep the list's
                                // order.
                                long baseTime = objectChannelDao.getMinCreateAt(channelId,
                                        lastObjId);
                                for (int i = 0; i < mContentPreviews.size(); i++) {
                                    final ContentPreview cp = mContentPreviews.get(i);
                                    save(cp, userId, channelId, --baseTime);
                                }
                            } else {
                                // 刷新：倒序保存，使用当前时间作为创建时间
                                for (int i = mContentPreviews.size() - 1; i >= 0; i--) {
                                    ContentPreview cp = mContentPreviews.get(i);
                                    // Refresh: items are saved last to first, each stamped with
                                    // the current time, so the first item gets the latest or an
                                    // equal link time and leads in descending b._create_at order.
                                    // Items saved within the same millisecond tie.
                                    save(cp, userId, channelId, System.currentTimeMillis());
                                }
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            // Only the message is logged and nothing is rethrown, so callers cannot tell whether
            // the batch was stored.
            LogUtil.e(e.getMessage());

        }
    }

    /**
     * 事务形式保存对象
     *
     * @param cp
     * @param userId
     * @param channelId
     */
    public void transactionSave(final ContentPreview cp, final String userId,
                                final String channelId) {
        try {
            TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // Stamping the link with the current time makes this item the newest
                            // in its channel by link time.
                            save(cp, userId, channelId, System.currentTimeMillis());
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Id删除{@link ContentPreview}
     *
     * @param item
     * @return 1:成功，0:失败
     */
    public int deleteContentPreviewById(final ContentPreview item) {
        // Returns 1 whenever item is non-null and the transaction completes, including when the
        // channel id is blank and nothing is deleted; returns 0 for a null item or a SQLException.
        // Only the channel link row is removed; the preview row stays.
        int result = 0;
        try {
            // 在一个数据库事务中执行删除操作
            result = TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                    new Callable<Integer>() {
                        @Override
                        public Integer call() throws Exception {
                            int re = 0;
                            if (null != item) {
                                if (StringUtil.isNotBlank(item.getChannelId())) {
                                    objectChannelDao.delete(item.getId(), item.getChannelId());
                                }
                                re = 1;
                            }
                            return re;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除banner和置顶内容（用于更新）
     *
     * @param channelId 频道编号
     */
    public void deleteStickAndBannerChannels(final String channelId) {
        // Removes the link rows marked pinned (1) or banner (-100) for the channel, leaving the
        // preview rows in place, so fresh banner and pinned lists can be saved without the old
        // ones remaining.
        if (StringUtil.isNotBlank(channelId)) {
            try {
                TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                GenericRawResults<Integer> results = null;
                                StringBuilder sb = new StringBuilder();
                                sb.append("SELECT ");
                                // Because of the join with tbl_content_preview, only link ids
                                // whose object also has a preview row are selected.
                                sb.append("a._id");// id列表
                                sb.append(" FROM ");
                                sb.append("tbl_object_channel" + " a,");
                                sb.append("tbl_content_preview" + " b");
                                sb.append(" WHERE ");
                                sb.append("a._object_id");
                                sb.append(" = ");
                                sb.append("b._object_id");
                                sb.append(" AND (a._object_attribute");
                                sb.append("=" + 1);
                                sb.append(" OR a._object_attribute");
                                sb.append("=" + -100);
                                sb.append(")");
                                sb.append(" AND " + "a._channel_id"
                                        + "=?");
                                results = cpDao.queryRaw(sb.toString(), new RawRowMapper<Integer>() {
                                    @Override
                                    public Integer mapRow(String[] columnNames, String[]
                                            resultColumns) throws SQLException {
                                        int id = Integer.parseInt(resultColumns[0]);
                                        return id;
                                    }
                                }, channelId);
                                // The ids are collected first and deleted after the query, within
                                // the same transaction.
                                List<Integer> ids = results.getResults();
                                if (ListUtil.isNotEmpty(ids)) {
                                    objectChannelDao.deleteIds(ids);
                                }
                                results.close();

                                return null;
                            }
                        });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 删除{@link ContentPreview}表数据
     *
     * @param objectId
     */
    public void deletePreviewByObjectId(final String objectId) {
        // Removes the object from the detail, link, preview and topic tables in one transaction,
        // so an exception in any step rolls back all four. Image rows and user operations are not
        // touched.
        if (!StringUtil.isEmpty(objectId)) {
            try {
                TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                        new Callable<Object>() {

                            @Override
                            public Object call() throws Exception {
                                // 删除详情表中数据
                                ObjectDetailDao detailDao = mDaoFactory.getObjectDetailDao();
                                detailDao.delete(objectId);
                                // 删除关系表
                                objectChannelDao.deleteByObjectId(objectId);
                                // 删除内容预览数据
                                cpDao.deleteByObjectId(objectId);
                                // 删除该内容所属话题中的关联数据
                                ObjectTopicDao otDao = mDaoFactory.getObjectTopicDao();
                                otDao.delete(objectId);
                                return null;
                            }
                        });
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @param cp
     * @param userId
     * @param channelId
     * @param dbCreateAt ObjectChannel创建时间
     * @throws Exception
     */
    private void save(ContentPreview cp, String userId, String channelId,
                      long dbCreateAt) throws Exception {
        // A null preview is skipped silently.
        if (null != cp) {
            // 将ContentPreview中的收藏、喜欢状态同步到UserOperation中
            UserOperation userOperation = userOperationDao.check(userId, cp.getId());
            // An existing operation record is overwritten with the incoming collect and like
            // flags, and its stored read status is kept. Without a record, one is created only
            // when hasLike is 1, so a collect-only item creates no record here.
            if (null != userOperation) {
                userOperation.setHasCollect(cp.getHasCollect());
                userOperation.setHasLike(cp.getHasLike());
                userOperationDao.update(userOperation);
            } else if (cp.getHasLike() == 1) {
                // 没有操作记录且内容的喜欢状态为1时，保存用户对该内容的操作记录
                userOperationDao.create(new UserOperation().setHasCollect(cp.getHasCollect())
                        .setHasLike(cp.getHasLike())
                        .setObjectId(cp.getId()).setReadStatus(cp.getReadStatus())
                        .setUserId(userId));

            }
            // Full upsert (-1) with the caller's link time; a null channelId skips the channel
            // link.
            commonSave(cp, channelId, -1, dbCreateAt);
        }
    }

    /**
     * 只保存ContentPreview
     *
     * @param cp     {@link ContentPreview}
     * @param userId 用户编号
     */
    public void saveContentPreview(ContentPreview cp, String userId) {
        // Requires a non-null preview and a non-blank user. The stored read status replaces the
        // incoming one, while the like and collect flags are saved as they arrive; no channel link
        // is written.
        if (cp != null && StringUtil.isNotBlank(userId)) {
            UserOperation operation = userOperationDao.check(userId, cp.getId());
            if (operation != null) {
                cp.setReadStatus(operation.getReadStatus());
            }
            try {
                // Runs outside any transaction; exceptions are printed, not propagated.
                commonSave(cp, null, -1, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存指定数量的收藏内容
     *
     * @param collects
     * @param userId
     */
    public void saveCollect(final List<ContentPreview> collects, final String userId) {
        try {
            TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // Every item is forced to collected (1) and then fully saved without a
                            // channel link.
                            for (ContentPreview cp : collects) {
                                // 特殊处理：类型为31且showStyle为1时，复制一份并改为showStyle 2
                                ContentPreview cloneCp = null;
                                // A type 31 item with showStyle 1 is saved from a clone whose
                                // showStyle is 2. The caller's object keeps showStyle 1, and only
                                // the clone gets its hasCollect set.
                                if (cp.getType() == 31
                                        && cp.getShowStyle() == 1) {
                                    cloneCp = cp.clone();
                                    cloneCp.setShowStyle(2);
                                } else {
                                    cloneCp = cp;
                                }
                                LogUtil.d("内存地址-》collect = " + cp + "-->cloneCp = " + cloneCp);
                                saveCollect(cloneCp, userId, 1);
                                commonSave(cloneCp, null, -1,
                                        System.currentTimeMillis());
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存当前用户收藏的单条内容
     *
     * @param collect
     * @param userId
     */
    public void saveCollect(final ContentPreview collect, final String userId) {
        try {
            TransactionManager.callInTransaction(userOperationDao.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            // collectType comes from the preview's own hasCollect, so the same
                            // call both collects and uncollects. commonSave type 2 then updates
                            // only hasCollect, and the collect count when it is positive, on an
                            // existing preview row.
                            saveCollect(collect, userId, collect.getHasCollect());
                            commonSave(collect, null, 2,
                                    System.currentTimeMillis());
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存点赞信息
     *
     * @param collect 内容预览数据
     * @param userId  用户编号
     */
    public void saveLike(final ContentPreview collect, final String userId) {
        try {
            TransactionManager.callInTransaction(userOperationDao.getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            if (null == collect) {
                                return null;
                            }
                            // The like state returned by updateLike is written back into the
                            // preview before the partial save (type 1). That save changes only
                            // hasLike, and likeCount when it is positive, on an existing row; no
                            // preview row is created when none exists.
                            final UserOperation operation = userOperationDao.updateLike(userId,
                                    collect.getId(), collect.getHasLike());
                            collect.setHasLike(operation.getHasLike());
                            commonSave(collect, null, 1,
                                    System.currentTimeMillis());
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新所有collect字段
     *
     * @param collect     内容预览数据
     * @param userId      用户编号
     * @param collectType 1:收藏，0：取消收藏
     */
    private void saveCollect(final ContentPreview collect, final String userId, int collectType)
            throws Exception {
        if (null != collect) {
            // The preview's createdAt is passed along with the collect state, and the bean is then
            // updated so that a following commonSave writes the same flag.
            userOperationDao.updateCollect(userId, collect.getId(), collectType,
                    collect.getCreatedAt());
            collect.setHasCollect(collectType);
        }
    }

    /**************************************************************************/
    private void syncImageBeanData(String objId, ImageBean image, int type) throws SQLException {
        // commonSave writes cover links itself, so only other types get a new link row here. The
        // image row is then upserted, copying the stored index onto the incoming bean before
        // update.
        if (type != EImageType.COVER.getType()) {
            objectImagesDao.create(new ObjectImages().setObjectId(objId)
                    .setImageId(image.getId()).setImageType(type));
        }
        ImageBean temp = imageDao.find(image.getId());
        if (null != temp) {
            image.setIndex(temp.getIndex());
            imageDao.update(image);

        } else {
            imageDao.create(image);
        }
    }

    /**
     * @param cp         内容预览对象
     * @param channelId  频道编号
     * @param partUpdate 部分更新的类型
     * @param dbCreateAt 版块创建时间
     * @throws Exception
     */
    private void commonSave(ContentPreview cp, String channelId, int partUpdate, long dbCreateAt)
            throws Exception {
        // 首先保存封面图
        if (cp.getCoverImage() != null) {
            // The cover is linked first: the cover-type link is cleared for this object, a new one
            // is created, and the image row is upserted with its stored index. The cover id is
            // also copied into the preview so that queryByChannel can resolve it.
            ImageBean cover = cp.getCoverImage();
            cp.setCoverImageId(cover.getId());
            objectImagesDao.delObjImgById(cp.getId(), EImageType.COVER.getType());
            objectImagesDao.create(new ObjectImages().setObjectId(cp.getId()).setImageId
                    (cover.getId()).setImageType(EImageType.COVER.getType()));
            ImageBean tempImg = imageDao.find(cp.getCoverImageId());
            if (null != tempImg) {
                cover.setIndex(tempImg.getIndex());
                imageDao.update(cover);

            } else {
                imageDao.create(cover);

            }
        }
        // Content types 3 and 31 are handled as video: their single video ImageBean replaces the
        // stored video link, and the images list is ignored. Every other type stores its images
        // list as OTHER links.
        int type = EImageType.OTHER.getType();
        if (cp.getType() == 3 ||
                cp.getType() == 31) {
            type = EImageType.VIDEO.getType();
        }

        if (type == EImageType.VIDEO.getType()) {
            VideoVoInfo info = cp.getVideoVoInfo();
            if (null != info) {
                ImageBean vImage = new ImageBean();
                // The video image reuses the content id as its image id; queryByChannel resolves
                // that id back through getObjectVideos.
                vImage.setId(cp.getId());
                vImage.setTopicId(cp.getTopicId());
                vImage.setChannelId(cp.getChannelId());
                vImage.setVideoAdddress(cp.getVideoVoInfo().getAddress());
                // The duration arrives in seconds and is stored formatted as a duration. For
                // example, 125 becomes "02:05" and 3725 becomes "01:02:05".
                vImage.setVideoTime(ContentPreviewUtil.secToTime((int) cp.getVideoVoInfo().getTime()));
                vImage.setVid(cp.getVideoVoInfo().getVid());
                vImage.setPlayNum(cp.getVideoVoInfo().getPlayNum());
                objectImagesDao.delObjImgById(cp.getId(), EImageType.VIDEO.getType());
                syncImageBeanData(cp.getId(), vImage, type);
            }
        } else {
            // 列表不为空，才保存
            if (ListUtil.isNotEmpty(cp.getImages())) {
                // Existing OTHER links are cleared only when a new non-empty list arrives, so an
                // empty or missing list keeps the stored images.
                objectImagesDao.delObjImgById(cp.getId(), EImageType.OTHER.getType());
                for (ImageBean image : cp.getImages()) {
                    syncImageBeanData(cp.getId(), image, type);
                }
            }
        }

        // 保存内容与频道之间的关联关系
        if (StringUtil.isNotEmpty(channelId)) {
            // The link is created with the given time or, if it already exists, updated so its
            // attribute and link time match this save. This is where save's decreasing times and
            // refresh timestamps end up.
            ObjectChannel objectChannel = objectChannelDao.check(cp.getId(), channelId);
            if (null == objectChannel) {
                objectChannelDao.create(new ObjectChannel().setObjectId(cp.getId())
                        .setChannelId
                                (channelId).setAttribute(cp.getAttribute()).setCreateAt
                                (dbCreateAt));
            } else {
                // 此处更新属性值和创建时间：ContentPreview是最新的
                objectChannelDao.update(objectChannel.setAttribute(cp.getAttribute())
                        .setCreateAt(dbCreateAt));
            }
        }
        // partUpdate picks how the preview row is written: -1 upserts the whole bean, 1 updates
        // like state, 2 updates collect state and 3 updates the comment count. Types 1 to 3 apply
        // only to an existing row, and their counts overwrite only when positive, so a 0 from a
        // partial bean keeps the stored value. Any other value writes nothing to the preview
        // table.
        final ContentPreview temp = cpDao.check(cp.getId());
        switch (partUpdate) {
            case -1:
                if (null != temp) {
                    // Copying the stored index onto the incoming bean keeps the row's local index
                    // unchanged by the full update.
                    cp.setIndex(temp.getIndex());
                    cpDao.update(cp);
                } else {
                    cpDao.create(cp);
                }
                break;
            case 1: {
                if (null != temp) {
                    temp.setHasLike(cp.getHasLike());
                    if (cp.getLikeCount() > 0) {
                        temp.setLikeCount(cp.getLikeCount());
                    }
                    cpDao.update(temp);
                }
            }
            break;
            case 2: {
                if (null != temp) {
                    temp.setHasCollect(cp.getHasCollect());
                    if (cp.getCollectNum() > 0) {
                        temp.setCollectNum(cp.getCollectNum());
                    }
                    cpDao.update(temp);
                }
            }
            break;
            case 3: {
                if (null != temp) {
                    // 评论数大于0时才覆盖
                    if (cp.getCommentNum() > 0) {
                        temp.setCommentNum(cp.getCommentNum());
                    }
                    cpDao.update(temp);
                }
            }
            default:
                break;
        }
    }

    /**
     * 保存{@link Topic}数据
     *
     * @param topic  话题数据
     * @param userId 用户编号
     */
    public void saveTopic(final Topic topic, final String userId) {
        // topic is dereferenced before any check, so it must be non-null; a topic without an id is
        // ignored.
        if (StringUtil.isNotEmpty(topic.getTopicId())) {
            try {
                TransactionManager.callInTransaction(cpDao.getConnectionSource(),
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                ObjectTopicDao topicDao = mDaoFactory.getObjectTopicDao();
                                // The image id is set before the topic is saved so that the topic
                                // row references it; the image row itself is upserted afterwards.
                                if (null != topic.getImageVo()) {
                                    topic.setImageId(topic.getImageVo().getId());
                                }
                                mDaoFactory.getTopicDao().saveTopic(topic);
                                if (null != topic.getImageVo()) {
                                    ImageBean image = topic.getImageVo();
                                    ImageBean temp = imageDao.find(image.getId());
                                    if (null != temp) {
                                        image.setIndex(temp.getIndex());
                                        imageDao.update(image);
                                    } else {
                                        imageDao.create(image);
                                    }
                                }
                                // Each listed preview is linked to the topic and fully saved
                                // without a channel link, stamped with the current time.
                                if (ListUtil.isNotEmpty(topic.getSimpleObjectVoList())) {
                                    for (ContentPreview cp : topic.getSimpleObjectVoList()) {
                                        topicDao.save(topic.getTopicId(), cp.getId());
                                        save(cp, userId, null, System.currentTimeMillis());
                                    }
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
     * 保存用户收藏内容信息
     *
     * @param content 具体内容对象
     * @param userId  用户编号
     */
    public void saveCollect(ObjectContent content, String userId) {
        // Only the id and collect flag are carried over; commonSave type 2 then changes just
        // hasCollect on an existing preview row, so the partial bean's empty fields do not
        // overwrite it.
        ContentPreview cp = new ContentPreview().setId(content.getId())
                .setHasCollect(content.getHasCollect());
        saveCollect(cp, userId);
    }

    /**
     * 保存用户喜欢的内容信息
     *
     * @param content 具体内容对象
     * @param userId  用户编号
     */
    public void saveLike(ObjectContent content, String userId) {
        // The like count travels with the flag; a likeNum of 0 or less leaves the stored count
        // unchanged.
        ContentPreview cp = new ContentPreview().setId(content.getId())
                .setHasLike(content.getHasLike()).setLikeCount(content.getLikeNum());
        saveLike(cp, userId);
    }

    /**
     * 保存评论相关内容（仅用于评论后的操作）
     *
     * @param contentPreview 内容预览数据
     */
    public void saveComment(final ContentPreview contentPreview) {
        if (null != contentPreview) {
            try {
                TransactionManager.callInTransaction(userOperationDao.getConnectionSource(),
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                // Type 3 updates only the comment count of an existing preview,
                                // and only when the new count is positive.
                                commonSave(contentPreview, null, 3, System.currentTimeMillis());
                                return null;
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存动态数据中的操作
     *
     * @param content 具体内容对象
     * @param userId  用户编号
     */
    public void saveDynamicObjectContent(final ObjectContent content, final String userId) {
        // content must be non-null; an empty id skips the whole update.
        if (StringUtil.isNotEmpty(content.getId())) {
            try {
                TransactionManager.callInTransaction(userOperationDao.getConnectionSource(),
                        new Callable<Object>() {

                            @Override
                            public Object call() throws Exception {
                                // 更新用户操作
                                userOperationDao.updateAction(userId, content);
                                //更新ContentPreview
                                final ContentPreview temp = cpDao.check(content.getId());
                                // Counters and the detail URL are overwritten unconditionally,
                                // unlike in the partial saves, and the play count update runs only
                                // when the preview exists.
                                if (null != temp) {
                                    temp.setLikeCount(content.getLikeNum());
                                    temp.setCommentNum(content.getCommentNum());
                                    temp.setDetailUrl(content.getDetailUrl());
                                    cpDao.update(temp);
                                    // A SQLException from the play count update propagates out of
                                    // the callable and rolls back this whole transaction.
                                    updateCpPlayNum(content.getId(), content.getPlayNum());
                                }

                                // 保存相关推荐
                                if (ListUtil.isNotEmpty(content.getRecommend())) {
                                    RecommendDao recommendDao = mDaoFactory.getRecommendDao();
                                    for (Recommend recommend : content.getRecommend()) {
                                        // A recommendation link is created once for each pair of
                                        // object and recommended id; an existing link is left as
                                        // it is.
                                        Recommend tempRecommend = recommendDao
                                                .check(content.getId(), recommend.getId());
                                        if (null == tempRecommend) {
                                            recommendDao.create(new Recommend()
                                                    .setObjectId(content.getId())
                                                    .setId(recommend.getId()));
                                        }
                                        // 覆盖信息
                                        ContentPreview cp = cpDao.check(recommend.getId());
                                        // Each recommended item also gets a preview row holding
                                        // the fields a recommendation carries, which
                                        // getObjectDetailById later uses to refill
                                        // recommendations.
                                        if (null != cp) {
                                            cp.setSrcUrl(recommend.getSrcUrl());
                                            cp.setDetailUrl(recommend.getDetailUrl());
                                            cp.setTitle(recommend.getTitle());
                                            cp.setCooperateStatus(recommend.getCooperateStatus());
                                            cp.setCommentNum(recommend.getCommentNum());
                                            cpDao.update(cp);
                                        } else {
                                            cpDao.create(new ContentPreview().setId(recommend
                                                    .getId()).setSrcUrl(recommend.getSrcUrl())
                                                    .setDetailUrl(recommend.getDetailUrl())
                                                    .setCooperateStatus(recommend
                                                            .getCooperateStatus())
                                                    .setTitle(recommend.getTitle())
                                                    .setCommentNum(recommend.getCommentNum()));
                                        }
                                    }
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
     * 保存具体内容详情
     *
     * @param content
     */
    public void saveObjectContent(final ObjectContent content) {
        // Requires a non-null content with a non-blank id.
        if (null != content && StringUtil.isNotBlank(content.getId())) {
            final ObjectDetailDao dao = mDaoFactory.getObjectDetailDao();
            try {
                TransactionManager.callInTransaction(dao.getConnectionSource(),
                        new Callable<Object>() {
                            @Override
                            public Object call() throws Exception {
                                // 如果频道编号为空且Channel对象不为空
                                if (StringUtil.isEmpty(content.getChannelId())
                                        && null != content.getChannel()) {
                                    // The channel id is taken from the nested Channel before
                                    // saving, so getObjectDetailById can later look the channel up
                                    // by id.
                                    content.setChannelId(content.getChannel().getChannelId());
                                }
                                // The detail upsert keeps the stored index of an existing row.
                                ObjectContent c = dao.check(content.getId());
                                if (null != c) {
                                    content.setIndex(c.getIndex());
                                    dao.update(content);
                                } else {
                                    dao.create(content);
                                }
                                // 图片列表不为空时才保存
                                if (ListUtil.isNotEmpty(content.getImages())) {
                                    // Image links are replaced only when a non-empty list arrives.
                                    objectImagesDao.delObjImgById(content.getId(), EImageType
                                            .OTHER.getType());
                                    for (ImageBean image : content.getImages()) {
                                        // A null entry is saved as a placeholder image with id
                                        // "-1", so syncImageBeanData never receives null; every
                                        // null entry maps to that same id.
                                        if (null == image) {
                                            image = new ImageBean();
                                            image.setId("-1");
                                        }
                                        syncImageBeanData(content.getId(), image, EImageType
                                                .OTHER.getType());
                                    }
                                }
                                // 同步更新ContentPreview数据
                                final ContentPreview temp = cpDao.check(content.getId());
                                // An existing preview gets the detail's title, share URL, flags
                                // and cooperation status; otherwise a minimal preview is created
                                // so that list and detail reads find the item.
                                if (null != temp) {
                                    temp.setTitle(content.getTitle());
                                    temp.setShareUrl(content.getShareUrl());
                                    temp.setHasCollect(content.getHasCollect());
                                    temp.setHasLike(content.getHasLike());
                                    temp.setCooperateStatus(content.getCooperateStatus());
                                    cpDao.update(temp);
                                } else {
                                    cpDao.create(new ContentPreview()
                                            .setId(content.getId())
                                            .setCooperateStatus(content.getCooperateStatus())
                                            .setTitle(content.getTitle())
                                            .setSrcUrl(content.getSrcUrl())
                                            .setWebName(content.getWebName())
                                            .setType(content.getType()));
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
     * 更新播放次数
     *
     * @param cpId 内容编号
     */
    public void updateCpPlayNum(String cpId, int playNum) throws SQLException {
        // Nothing is written for an empty id or a play count of 0 or less, so a missing count
        // never resets the stored one. The count is concatenated as a literal, and only the id is
        // bound.
        if (!TextUtils.isEmpty(cpId) && playNum > 0) {

            StringBuilder sqlSb = new StringBuilder();
            sqlSb.append("update tbl_image");
            sqlSb.append(" set ");
            sqlSb.append("_play_num = " + playNum);
            sqlSb.append(" where ");
            sqlSb.append("image_id = (");
            sqlSb.append("select ");
            sqlSb.append("image_id");
            sqlSb.append(" from ");
            sqlSb.append("tbl_image" + " a,");
            sqlSb.append("tbl_object_image" + " b");
            sqlSb.append(" where ");
            sqlSb.append("a.image_id");
            sqlSb.append(" = ");
            sqlSb.append("b._object_id");
            sqlSb.append(" and ");
            sqlSb.append("b._object_id");
            sqlSb.append(" = ");
            sqlSb.append("?)");
            // executeRaw returns the number of changed rows, which is logged only in debug builds.
            int result = imageDao.executeRaw(sqlSb.toString(), cpId);
            if (TDNewsCst.DEBUG) {
                LogUtils.d("sql语句（修改播放次数）：" + sqlSb.toString() + "-->执行结果 = " + result);
            }
        }
    }

    /**
     * 根据ObjectId从数据库获取ObjectContent
     *
     * @param userId
     * @param objectId
     * @return
     */
    public ObjectContent getObjectDetailById(String userId, String objectId) {
        // Returns null when either id is empty, when no detail row exists, or on any exception.
        if (StringUtil.isEmpty(userId) || StringUtil.isEmpty(objectId)) {
            return null;
        }
        ObjectContent content = null;
        final ObjectDetailDao dao = mDaoFactory.getObjectDetailDao();
        try {
            content = dao.check(objectId);
            if (content == null)
                return null;
            else {
                content.setUserId(userId);
                // When a preview row exists, its counts, source URL, cooperation status and type
                // override the detail's stored values.
                final ContentPreview cp = cpDao.check(objectId);
                if (null != cp) {
                    content.setLikeNum(cp.getLikeCount());
                    content.setCommentNum(cp.getCommentNum());
                    content.setSrcUrl(cp.getSrcUrl());
                    content.setCooperateStatus(cp.getCooperateStatus());
                    content.setType(cp.getType());
                }
                // Flags come from the user's operation record; without one, the detail's stored
                // flags remain.
                UserOperation operation = userOperationDao.check(userId, objectId);
                if (operation != null) {
                    content.setHasCollect(operation.getHasCollect());
                    content.setHasLike(operation.getHasLike());
                    content.setHasComment(operation.getHasComment());
                    content.setHasUnlike(operation.getHasUnlike());
                }
                // Non-cover images are rebuilt from the link table, replacing the detail's image
                // list; each entry is whatever imageDao.find returns for its link.
                List<ObjectImages> list = objectImagesDao.getObjectImagesNoCover(content.getId());
                if (null != list) {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    for (ObjectImages mObjectImage : list) {
                        imageBeans.add(imageDao.find(mObjectImage.getImageId()));
                    }
                    content.setImages(imageBeans);
                }

                // 填充相关推荐
                RecommendDao recommendDao = mDaoFactory.getRecommendDao();
                List<Recommend> recommends = recommendDao.getRecommends(content.getId());
                if (ListUtil.isNotEmpty(recommends)) {
                    for (Recommend recommend : recommends) {
                        // 填充相关推荐数据
                        ContentPreview temp = cpDao.check(recommend.getId());
                        // Recommendation display fields are filled from each recommended item's
                        // preview row, as written by saveDynamicObjectContent; a recommendation
                        // without one keeps only its stored fields.
                        if (null != temp) {
                            recommend.setSrcUrl(temp.getSrcUrl());
                            recommend.setDetailUrl(temp.getDetailUrl());
                            recommend.setCooperateStatus(temp.getCooperateStatus());
                            recommend.setTitle(temp.getTitle());
                            recommend.setCommentNum(temp.getCommentNum());
                        }
                    }
                    content.setRecommend(recommends);
                }

                // 填充频道信息
                ChannelDao channelDao = mDaoFactory.getChannelDao();
                // The channel is looked up for this user only when the detail names a channel id.
                if (StringUtil.isNotBlank(content.getChannelId())) {
                    content.setChannel(channelDao.check(content.getChannelId(), userId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return content;

    }

    /**
     * 校验ObjectContent
     *
     * @param objectId
     * @return
     */
    public boolean checkObjectContent(String objectId) {
        // Returns true exactly when a detail row exists; a SQLException also yields false.
        ObjectDetailDao dao = mDaoFactory.getObjectDetailDao();
        try {
            ObjectContent mObjectContent = dao.check(objectId);
            if (null != mObjectContent) {
                return true;
            } else {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 更新内容详情表中缓存的正文
     *
     * @param objId
     * @param content
     * @return
     */
    public int updateBody(String objId, String content) {
        // Returns the DAO's count, or 0 if the update throws.
        int count = 0;
        ObjectDetailDao dao = mDaoFactory.getObjectDetailDao();
        try {
            count = dao.updateBody(objId, content);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }


}
