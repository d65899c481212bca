/*
 * Stores and reads each user's channel rows, with a channel's picture kept in a separate image
 * table through an ImageDao. Writes go through addChannel. It looks the row up by channel ID and
 * user ID with check, then creates it or updates it in place, and afterwards creates or updates
 * the attached image. Reads go through query, which filters by user and optionally by subscribe
 * status, then reattaches each channel's image. clearAndCreate empties the table and rewrites a
 * whole list inside one transaction.
 */
package com.valrilio.kuaibao.android.data.db.dao;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 频道表操作类
 */
public class ChannelDao extends BaseDao<Channel> {

	/**
	 * 频道配图
	 */
	private ImageDao mImageDao;

	public ChannelDao(ConnectionSource connectionSource, Class<Channel> dataClass) throws SQLException {
		super(connectionSource, dataClass);

		// The image DAO is built on the same connection source, so channel and image writes go to
		// the same database.
		mImageDao = new ImageDao(connectionSource, ImageBean.class);
	}

	/**
	 * 判断频道表是否有这条数据。
	 * 
	 * @param channelId
	 * @param userId
	 * @return
	 */
	public Channel check(String channelId, String userId) {

		Channel channel = null;
		// A blank channel ID returns null without querying, the same result as "no such row".
		if (StringUtil.isBlank(channelId)) {
			return null;
		}

		try {
			QueryBuilder<Channel, Integer> qb = queryBuilder();
			Where<Channel, Integer> where = qb.where();
			where.eq("_cid", channelId).and().eq("_uid", userId);
			// queryForFirst yields the first row matching both IDs, or null. A SQLException also
			// leaves null.
			channel = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return channel;
	}

	/**
	 * 根据频道ID查找是否有这个频道，并且为订阅状态
	 * 
	 * @param channelId
	 * @param userId
	 * @return
	 */
	public boolean checkSubscribe(String channelId, String userId) {

		List<Channel> channels = null;
		if (StringUtil.isBlank(channelId)) {
			return false;
		}

		try {
			QueryBuilder<Channel, Integer> qb = queryBuilder();
			Where<Channel, Integer> where = qb.where();
			where.eq("_cid", channelId).and().eq("_uid", userId).and().eq("_cstatus", EChannelSubscribeType.SUBSCRIBE.getType());
			channels = qb.query();
			// The query already filters on the SUBSCRIBE type, and this loop returns true only for
			// a row whose status reads 1. An empty result or a SQLException ends in false.
			if (ListUtil.isNotEmpty(channels)) {
				for (Channel channel : channels) {
					if (channel.getChannelStatus() == 1) {
						return true;
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 加订阅频道
	 * 
	 * @param channel
	 * @param userId
	 * @return
	 */
	public boolean addSucribeChannel(Channel channel, String userId) {
		return addChannel(channel, userId, EChannelSubscribeType.SUBSCRIBE.getType());
	}

	/**
	 * 加反订阅频道
	 * 
	 * @param channel
	 * @param userId
	 * @return
	 */
	public boolean addUnSucribeChannel(Channel channel, String userId) {
		return addChannel(channel, userId, EChannelSubscribeType.UNSUBSCRIBE.getType());
	}

	/**
	 * 增加频道到数据库，如果表里面存在，则更新
	 * 
	 * @param channel
	 * @param userId 用户ID
	 * @param channelSubscribeStatus 订阅状态
	 * @return
	 */
	public boolean addChannel(Channel channel, String userId, int channelSubscribeStatus) {
		int result = -1;
		try {

			// The user ID is stamped on the object and the image ID is copied from the attached
			// image before any lookup. Both are stored with the row.
			channel.setUserId(userId);
			channel.setImageId(channel.getImage() == null ? null : channel.getImage().getId());
			// A status of -1 or lower keeps whatever status the channel object already carries.
			// clearAndCreate relies on this.
			if (channelSubscribeStatus > -1) {
				channel.setChannelStatus(channelSubscribeStatus);
			}

			Channel c = check(channel.getChannelId(), userId);
			if (c == null) {
				result = create(channel);
			} else {
				// Copies the stored row's index onto the incoming object before updating, so the
				// row found by channel and user ID keeps its index.
				channel.setIndex(c.getIndex());
				result = update(channel);
			}

			// The image is written only when the channel write returned a nonzero count and an
			// image is attached. An image with an ID is looked up and then created, or updated
			// with its stored index kept. An image without an ID is always created.
			if (result != 0 && channel.getImage() != null) {
				if (StringUtil.isNotBlank(channel.getImageId())) {
					ImageBean imageBean = mImageDao.checkImage(channel.getImageId());
					if (imageBean == null) {
						mImageDao.create(channel.getImage());
					} else {
						channel.getImage().setIndex(imageBean.getIndex());
						mImageDao.update(channel.getImage());
					}
				} else {
					mImageDao.create(channel.getImage());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// A SQLException from either the channel write or the image write makes the method
			// return false, even if the channel row was already written.
			result = -1;
		}

		// For example, create returning 1 gives true, while 0 rows or the -1 error value give
		// false.
		return result > 0;
	}

	/**
	 * 查询所有频道数据
	 * 
	 * @return
	 */
	public List<Channel> getChannels(String userId) {
		// -1 is not above 0, so query drops the status filter and returns every channel of this
		// user.
		return query(-1, userId);
	}

	/**
	 * 根据频道id查频道数据
	 */
	public Channel getChannel(String userId, String channelId) {
		// Same lookup as check, but without the blank-ID guard.
		Channel channel = null;
		try {
			QueryBuilder<Channel, Integer> qb = queryBuilder();
			Where<Channel, Integer> where = qb.where();
			where.eq("_cid", channelId).and().eq("_uid", userId);
			channel = qb.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return channel;
	}

	/**
	 * 根据频道状态，查询频道数据；状态不大于0时不加条件
	 * 
	 * @param channelSubscribeStatus EChannelSubscribeType.SUBSCRIBE.getType() EChannelSubscribeType.UNSUBSCRIBE.getType()
	 * @param userId
	 * @return 无数据时返回null
	 */
	public List<Channel> query(int channelSubscribeStatus, String userId) {
		List<Channel> channels = null;
		// A blank user ID returns null before any query.
		if (StringUtil.isBlank(userId)) {
			return channels;
		}
		try {
			QueryBuilder<Channel, Integer> qb = queryBuilder();
			Where<Channel, Integer> where = qb.where();
			// A positive status adds "_cstatus = status AND" ahead of the user condition. A status
			// of 0 or -1 leaves only the user condition.
			if (channelSubscribeStatus > 0) {
				where.eq("_cstatus", channelSubscribeStatus).and();
			}
			where.eq("_uid", userId);

			channels = qb.query();
			if (ListUtil.isNotEmpty(channels)) {
				for (Channel c : channels) {
					// Each channel's image is reloaded from the image table by its stored image
					// ID.
					c.setImage(mImageDao.find(c.getImageId()));
				}
				return channels;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Both an empty result and a SQLException give null, never an empty list.
		return null;
	}

	/**
	 * 查询频道数据个数
	 * 
	 * @param userId
	 * @return
	 */
	public int getCount(String userId) {
		if (StringUtil.isBlank(userId)) {
			return 0;
		}

		int size = 0;
		try {
			QueryBuilder<Channel, Integer> qb = queryBuilder();
			Where<Channel, Integer> where = qb.where();
			where.eq("_uid", userId);
			long count = qb.countOf();
			// The long count is narrowed to an int.
			size = Long.valueOf(count).intValue();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return size;
	}

	/**
	 * 清空频道数据并重新写入
	 */
	public void clearAndCreate(final List<Channel> channels, final String userId) {
		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					clear();
					for (Channel channel : channels) {
						// Passing -1 keeps each channel's own status. A false result throws so
						// that callInTransaction rolls back. That exception is then caught and
						// printed, so the caller sees no failure.
						if (!addChannel(channel, userId, -1)) {
							throw new SQLException("channel write failed");
						}
					}

					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清空频道数据
	 */
	public void clear() {
		try {
			// Removes the rows of every user, not only one user's channels.
			TableUtils.clearTable(getConnectionSource(), Channel.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
