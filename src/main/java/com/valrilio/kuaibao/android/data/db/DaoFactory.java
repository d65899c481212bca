/*
 * Gives the app one shared ORMLite ConnectionSource, taken from the DataHelper open helper, and
 * hands out DAO objects that all run over it. getInstance builds the single factory on its first
 * call. The constructor asks OpenHelperManager for the helper and keeps its connection source.
 * Each DAO getter builds its DAO on first use and caches it in a field, so later calls return the
 * same object. clear wipes and rebuilds a fixed subset of tables through the same source, while
 * the DAOs already handed out keep pointing at it.
 */
package com.valrilio.kuaibao.android.data.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ClearChannelBean;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.HotKey;
import com.valrilio.kuaibao.android.data.bean.LogEvent;
import com.valrilio.kuaibao.android.data.bean.MyCollectContent;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.table.ChannelRedPoint;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;
import com.valrilio.kuaibao.android.data.bean.table.ImageBean;
import com.valrilio.kuaibao.android.data.bean.table.ObjectChannel;
import com.valrilio.kuaibao.android.data.bean.table.ObjectImages;
import com.valrilio.kuaibao.android.data.bean.table.ObjectTopic;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.bean.table.Topic;
import com.valrilio.kuaibao.android.data.bean.table.UserOperation;
import com.valrilio.kuaibao.android.data.db.dao.ChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ChannelRedPointDao;
import com.valrilio.kuaibao.android.data.db.dao.ClearChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ContentPreviewDao;
import com.valrilio.kuaibao.android.data.db.dao.FeedbackDao;
import com.valrilio.kuaibao.android.data.db.dao.HotKeyDao;
import com.valrilio.kuaibao.android.data.db.dao.ImageDao;
import com.valrilio.kuaibao.android.data.db.dao.LogEventDao;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectChannelDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectDetailDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectImagesDao;
import com.valrilio.kuaibao.android.data.db.dao.ObjectTopicDao;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.data.db.dao.RecommendDao;
import com.valrilio.kuaibao.android.data.db.dao.SearchHistoryDao;
import com.valrilio.kuaibao.android.data.db.dao.TopicDao;
import com.valrilio.kuaibao.android.data.db.dao.UserDao;
import com.valrilio.kuaibao.android.data.db.dao.UserOperationDao;

import java.sql.SQLException;

/**
 * Dao工厂类
 */
public class DaoFactory {

	/**
	 * Set once by getInstance and never reset here, so the Context passed on the first call is the
	 * one kept.
	 */
	private static DaoFactory instance = null;
	/**
	 * Shared by every DAO built below and by clear, so all of them work on the one database that
	 * DataHelper opens.
	 */
	private ConnectionSource mSource = null;
	/**
	 * Each DAO field stays null until its getter builds it. If the DAO constructor throws
	 * SQLException, the field stays null and that getter returns null, and the next call tries
	 * again.
	 */
	private UserDao mUserDao;
	private ChannelDao mChannelDao;
	private ContentPreviewDao mContentPreviewDao;
	private HotKeyDao mHotKeyDao;
	private ObjectDetailDao mObjectDetailDao;
	private ClearChannelDao mClearChannelDao;
	private ImageDao mImageDao;
	private LogEventDao mLogEventDao;
	private MessageDao mMessagesDao;
	private FeedbackDao mFeedbackDao;
	private RecommendDao mRecommendDao;
	private TopicDao mTopicDao;
	private PublishTimeDao mPublishTimeDao;
	private UserOperationDao mUserOperationDao;
	private ObjectChannelDao mObjectChannelDao;
	private ObjectImagesDao mObjectImagesDao;
	private ObjectTopicDao mObjectTopicDao;
	private SearchHistoryDao mSearchHistoryDao;
	private ChannelRedPointDao mChannelRedPointDao;
	
	/**
	 * Only used to look up the helper in the constructor. It holds whatever Context the first
	 * caller supplied.
	 */
	private Context ctx;

	private DaoFactory(Context ctx) {
		this.ctx = ctx;
		// OpenHelperManager returns the DataHelper instance. Its connection source is where
		// DataHelper's onCreate or onUpgrade build the tables these DAOs query.
		mSource = OpenHelperManager.getHelper(this.ctx, DataHelper.class)
				.getConnectionSource();
	}

	/**
	 * Drops nine tables and then creates eleven, so their rows are wiped. All drops run before any
	 * create. The first SQLException ends the method and is thrown on to the caller, as a failure
	 * can leave later tables dropped but not recreated. Tables not named here, such as the object,
	 * recommend and search-history tables, keep their rows.
	 */
	public void clear() {
		// All drop and create calls sit in one try, so a failure part way leaves the tables after
		// it in whatever state the earlier steps left them.
		try {
			LogUtil.e("drop user table");
			// The true flag tells ORMLite to ignore drop errors, so a table that does not exist
			// yet does not stop the wipe.
			TableUtils.dropTable(mSource, User.class, true);

			LogUtil.e("drop user channel");
			TableUtils.dropTable(mSource, Channel.class, true);

			LogUtil.e("drop content preview");
			TableUtils.dropTable(mSource, ContentPreview.class, true);

			LogUtil.e("drop  hotkey table");
			TableUtils.dropTable(mSource, HotKey.class, true);

			LogUtil.e("drop  image table");
			TableUtils.dropTable(mSource, ImageBean.class, true);
			
			LogUtil.e("drop logEvent table");
			TableUtils.dropTable(mSource, LogEvent.class, true);
			
			LogUtil.e("drop message table");
			TableUtils.dropTable(mSource, SimpleMessage.class, true);
			
			// MyCollectContent is dropped and recreated here, although DataHelper.onCreate never
			// creates it and onUpgrade drops it.
			TableUtils.dropTable(mSource, MyCollectContent.class, true);
			
			LogUtil.e("drop topic table");
			TableUtils.dropTable(mSource, Topic.class, true);
			
			LogUtil.e("create message table");
			TableUtils.createTable(mSource, User.class);
			
			LogUtil.e("create message channel");
			TableUtils.createTable(mSource, Channel.class);
			
			LogUtil.e("create content preview");
			TableUtils.createTable(mSource, ContentPreview.class);

			LogUtil.e("create hotkey table");
			TableUtils.createTable(mSource, HotKey.class);

			LogUtil.e("create image table");
			TableUtils.createTable(mSource, ImageBean.class);

			LogUtil.e("create logEvent table");
			TableUtils.createTable(mSource, LogEvent.class);
			
			LogUtil.e("create message table");
			TableUtils.createTable(mSource, SimpleMessage.class);
			
			LogUtil.e("create FeedbackMessage table");
			// FeedbackMessage is not dropped above, so a plain createTable would fail on the
			// existing table. createTableIfNotExists keeps its rows and only builds the table when
			// it is absent.
			TableUtils.createTableIfNotExists(mSource, FeedbackMessage.class);
			
			LogUtil.e("create myCollect table");
			TableUtils.createTable(mSource, MyCollectContent.class);
			
			LogUtil.e("create topic table");
			TableUtils.createTable(mSource, Topic.class);
			
			LogUtil.e("create publishTime table");
			TableUtils.createTable(mSource, PublishTime.class);
		} catch (SQLException e) {
			// Wrapping in the unchecked IllegalStateException lets callers of clear skip a throws
			// clause while still seeing the failure.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The first call creates the factory with its ctx. Every later call ignores its argument and
	 * returns that same instance.
	 */
	public static DaoFactory getInstance(Context ctx) {
		if (null == instance) {
			instance = new DaoFactory(ctx);
		}
		return instance;
	}

	/**
	 * FUN UserDao 获取
	 */
	public UserDao getUserDao() {
		// Lazy pattern shared by every getter below: build the DAO on the first call over mSource
		// for its row class, print and swallow any SQLException, then return the cached field,
		// which may be null.
		if (null == mUserDao) {
			try {
				mUserDao = new UserDao(mSource, User.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mUserDao;
	}

	/**
	 * FUN 频道
	 */
	public ChannelDao getChannelDao() {
		if (mChannelDao == null) {
			try {
				// Channel rows are dropped and rebuilt by clear, and by DataHelper.onUpgrade for
				// versions below 39. This DAO keeps working afterwards because it only holds
				// mSource.
				mChannelDao = new ChannelDao(mSource, Channel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mChannelDao;
	}

	/**
	 * FUN 内容预览
	 */
	public ContentPreviewDao getContentPreviewDao() {
		if (mContentPreviewDao == null) {
			try {
				// ContentPreview rows are wiped by clear and gain columns through ALTER TABLE in
				// DataHelper.onUpgrade.
				mContentPreviewDao = new ContentPreviewDao(mSource,
						ContentPreview.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mContentPreviewDao;
	}

	/**
	 * FUN 热词
	 */
	public HotKeyDao getHotKeyDao() {
		if (mHotKeyDao == null) {
			try {
				mHotKeyDao = new HotKeyDao(mSource, HotKey.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mHotKeyDao;
	}


	/**
	 * FUN 获取详情
	 */
	public ObjectDetailDao getObjectDetailDao() {
		if (mObjectDetailDao == null) {
			try {
				// The DAO is bound to ObjectContent, which is not among the tables clear wipes.
				mObjectDetailDao = new ObjectDetailDao(mSource,
						ObjectContent.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mObjectDetailDao;
	}

	/**
	 * FUN 清除频道
	 */
	public ClearChannelDao getClearChannelDao() {
		if (mClearChannelDao == null) {
			try {
				// ClearChannelBean's table is created only in DataHelper.onCreate and is left
				// alone by clear.
				mClearChannelDao = new ClearChannelDao(mSource,
						ClearChannelBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mClearChannelDao;
	}

	/**
	 * FUN 图片
	 */
	public ImageDao getImageDao() {
		if (mImageDao == null) {
			try {
				// ImageBean rows are wiped by clear.
				mImageDao = new ImageDao(mSource, ImageBean.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mImageDao;
	}
	
	/**
	 * FUN 日志
	 */
	public LogEventDao getLogEventDao() {
		if (mLogEventDao == null) {
			try {
				// LogEvent's table is created in onCreate, by onUpgrade for versions up to 21, and
				// again by clear.
				mLogEventDao = new LogEventDao(mSource, LogEvent.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mLogEventDao;
	}
	
	
	/**
	 * FUN 消息
	 */
	public MessageDao getMessagesDao() {
		if (mMessagesDao == null) {
			try {
				// The getter is named for messages but binds SimpleMessage rows, which clear drops
				// and recreates.
				mMessagesDao = new MessageDao(mSource, SimpleMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mMessagesDao;
	}
	
	/**
	 * Feedback rows survive clear, since that method only creates the FeedbackMessage table when
	 * it is missing.
	 */
	public FeedbackDao getFeedbackDao() {
		if (mFeedbackDao == null) {
			try {
				mFeedbackDao = new FeedbackDao(mSource, FeedbackMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mFeedbackDao;
	}
	
	/**
	 * FUN recommend
	 */
	public RecommendDao getRecommendDao() {
		if (mRecommendDao == null) {
			try {
				// Recommend is not touched by clear, so its rows outlive a wipe.
				mRecommendDao = new RecommendDao(mSource, Recommend.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mRecommendDao;
	}
	
	/**
	 * FUN 专题
	 */
	public TopicDao getTopicDao() {
		if (mTopicDao == null) {
			try {
				// Topic rows are wiped by clear. DataHelper.onUpgrade adds the _like_num column
				// for versions 39 to 41.
				mTopicDao = new TopicDao(mSource, Topic.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mTopicDao;
	}
	
	
	/**
	 * FUN 最新推送时间
	 */
	public PublishTimeDao getPublishTimeDao() {
		if (mPublishTimeDao == null) {
			try {
				// PublishTime is created by clear but not dropped there.
				mPublishTimeDao = new PublishTimeDao(mSource, PublishTime.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mPublishTimeDao;
	}
	
	/**
	 * FUN 操作记录
	 */
	public UserOperationDao getUserOperationDao() {
		if (mUserOperationDao == null) {
			try {
				// UserOperation's table is made in onCreate or by the upgrade from versions below
				// 39.
				mUserOperationDao = new UserOperationDao(mSource, UserOperation.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mUserOperationDao;
	}
	
	
	/**
	 * FUN 对象媒体频道
	 */
	public ObjectChannelDao getObjectChannelDao() {
		if (mObjectChannelDao == null) {
			try {
				// ObjectChannel's table is rebuilt by onUpgrade for any old version below 40.
				mObjectChannelDao = new ObjectChannelDao(mSource, ObjectChannel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mObjectChannelDao;
	}
	
	/**
	 * FUN 对象图片
	 */
	public ObjectImagesDao getObjectImagesDao() {
		
		if (mObjectImagesDao == null) {
			try {
				// ObjectImages is created by onCreate, or by onUpgrade for versions below 39.
				mObjectImagesDao = new ObjectImagesDao(mSource, ObjectImages.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mObjectImagesDao;
	}
	
	/**
	 * FUN 对象专题
	 */
	public ObjectTopicDao getObjectTopicDao() {
		if (mObjectTopicDao == null) {
			try {
				// ObjectTopic follows the same creation path as ObjectImages and is not touched by
				// clear.
				mObjectTopicDao = new ObjectTopicDao(mSource, ObjectTopic.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mObjectTopicDao;
	}
	
	/**
	 * FUN 搜索历史
	 */
	public SearchHistoryDao getSearchHistoryDao() {
		if (mSearchHistoryDao == null) {
			try {
				// SearchHistory's table is created in onCreate, or by onUpgrade for versions below
				// 43. It keeps its rows across clear.
				mSearchHistoryDao = new SearchHistoryDao(mSource, SearchHistory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mSearchHistoryDao;
	}
	
	/**
	 * FUN 频道红点
	 */
	public ChannelRedPointDao getChannelRedPointDao() {
		if (mChannelRedPointDao == null) {
			try {
				// ChannelRedPoint's table appears in onCreate, or by onUpgrade for versions below
				// 45. It is the last DAO added to the factory.
				mChannelRedPointDao = new ChannelRedPointDao(mSource, ChannelRedPoint.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mChannelRedPointDao;
	}

}
