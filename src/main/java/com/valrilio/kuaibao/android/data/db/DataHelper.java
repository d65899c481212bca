/*
 * Names the app's SQLite file and schema version for ORMLite, and builds or migrates its tables.
 * On a fresh database onCreate creates the full table set from the bean classes. When the stored
 * version is below the one passed to the constructor, onUpgrade runs a chain of independent
 * version checks in one pass. Each check drops and re-creates tables, creates new ones or adds
 * columns with ALTER TABLE. isColumnExists guards one column addition against being applied twice.
 * DaoFactory reaches this helper through OpenHelperManager and uses its connection source for
 * every DAO.
 */
package com.valrilio.kuaibao.android.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.andview.refreshview.utils.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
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

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	// 数据库版本低于此值时 tbl_user 需补 _snsType 列
	private final int USER_ADD_COLUMN_VERSION = 13;

	/**
	 * The database file is WaNews.db at schema version 46. Raising the number makes
	 * SQLiteOpenHelper call onUpgrade with the stored old version, so each new step must be added
	 * there. The null argument selects the default cursor factory.
	 */
	public DataHelper(Context context) {
		super(context, "WaNews.db", null, 46);
	}

	/**
	 * Creates nineteen tables; MyCollectContent is not among them. An SQLException stops at the
	 * failing table and is only logged, so the tables after it are not created and nothing reaches
	 * the caller.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		LogUtil.d("DataHelper.onCreate");
		try {
			LogUtil.e("create tbl_user table");
			TableUtils.createTable(connectionSource, User.class);

			LogUtil.e("create tbl_channel table");
			TableUtils.createTable(connectionSource, Channel.class);

			LogUtil.e("create tbl_content_preview table");
			TableUtils.createTable(connectionSource, ContentPreview.class);

			LogUtil.e("create tbl_hotkey table");
			TableUtils.createTable(connectionSource, HotKey.class);

			LogUtil.e("create tbl_object_detail table");
			TableUtils.createTable(connectionSource, ObjectContent.class);

			LogUtil.e("create tbl_clear_channel table");
			TableUtils.createTable(connectionSource, ClearChannelBean.class);

			LogUtil.e("create tbl_image table");
			TableUtils.createTable(connectionSource, ImageBean.class);

			LogUtil.e("create tbl_log_event table");
			TableUtils.createTable(connectionSource, LogEvent.class);

			LogUtil.e("create tbl_message table");
			TableUtils.createTable(connectionSource, SimpleMessage.class);

			LogUtil.e("create tbl_feedback table");
			TableUtils.createTable(connectionSource, FeedbackMessage.class);

			LogUtil.e("create tbl_recommend table");
			TableUtils.createTable(connectionSource, Recommend.class);

			LogUtil.e("create tbl_topictable");
			TableUtils.createTable(connectionSource, Topic.class);

			LogUtil.e("create tbl_publish_timetable");
			TableUtils.createTable(connectionSource, PublishTime.class);

			LogUtil.e("createtbl_object_channeltable");
			TableUtils.createTable(connectionSource, ObjectChannel.class);

			LogUtil.e("createtbl_user_operationtable");
			TableUtils.createTable(connectionSource, UserOperation.class);

			LogUtil.e("createtbl_object_imagetable");
			TableUtils.createTable(connectionSource, ObjectImages.class);

			LogUtil.e("createtbl_object_topictable");
			TableUtils.createTable(connectionSource, ObjectTopic.class);
			
			LogUtil.e("createtbl_search_historytable");
			TableUtils.createTable(connectionSource, SearchHistory.class);
			
			LogUtil.e("createtbl_channel_redpointtable");
			TableUtils.createTable(connectionSource, ChannelRedPoint.class);
		} catch (SQLException e) {
			LogUtil.e("create database error: " + e);
			e.printStackTrace();
		}
	}

	/**
	 * Every check whose condition holds runs in one call, in the order written rather than by
	 * version. For example, oldVersion 38 drops tbl_mycollect and runs the below-39 rebuild. It
	 * then rebuilds ObjectChannel again (below 40) and runs the _logo check (below 41). Next it
	 * creates SearchHistory (below 43), creates ChannelRedPoint (below 45) and adds _anchor (below
	 * 46). It skips the message rebuild (below 37 only) and every step guarded by oldVersion >=
	 * 39.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		LogUtil.d("DataHelper.onUpgrade");
		try {

			LogUtil.e("drop tbl_mycollecttable");
			// Runs on every upgrade whatever the old version. The true flag ignores the error when
			// the table is absent.
			TableUtils.dropTable(connectionSource, MyCollectContent.class, true);
			// For installs older than 39 these tables are dropped and rebuilt from the current
			// bean classes, so their rows are lost but their columns already match. That is why
			// later column additions to them are guarded by oldVersion >= 39.
			if (oldVersion < 39) {
				LogUtil.e("drop tbl_channel table");
				TableUtils.dropTable(connectionSource, Channel.class, true);

				LogUtil.e("create tbl_channel");
				TableUtils.createTable(connectionSource, Channel.class);

				LogUtil.e("drop tbl_publish_timetable");
				TableUtils.dropTable(connectionSource, PublishTime.class, true);

				LogUtil.e("create tbl_publish_timetable");
				TableUtils.createTable(connectionSource, PublishTime.class);

				LogUtil.e("drop tbl_image table");
				TableUtils.dropTable(connectionSource, ImageBean.class, true);

				LogUtil.e("create tbl_image table");
				TableUtils.createTable(connectionSource, ImageBean.class);

				LogUtil.e("drop tbl_topictable");
				TableUtils.dropTable(connectionSource, Topic.class, true);

				LogUtil.e("create tbl_topictable");
				TableUtils.createTable(connectionSource, Topic.class);

				LogUtil.e("droptbl_recommendtable");
				TableUtils.dropTable(connectionSource, Recommend.class, true);

				LogUtil.e("createtbl_recommendtable");
				TableUtils.createTable(connectionSource, Recommend.class);

				LogUtil.e("drop tbl_content_preview table");
				TableUtils.dropTable(connectionSource, ContentPreview.class,
						true);

				LogUtil.e("create tbl_content_preview");
				TableUtils.createTable(connectionSource, ContentPreview.class);

				LogUtil.e("drop tbl_object_detail table");
				TableUtils.dropTable(connectionSource, ObjectContent.class,
						true);

				LogUtil.e("create tbl_object_detail table");
				TableUtils.createTable(connectionSource, ObjectContent.class);

				LogUtil.e("createtbl_object_channeltable");
				TableUtils.createTable(connectionSource, ObjectChannel.class);

				LogUtil.e("createtbl_user_operationtable");
				TableUtils.createTable(connectionSource, UserOperation.class);

				LogUtil.e("createtbl_object_imagetable");
				TableUtils.createTable(connectionSource, ObjectImages.class);

				LogUtil.e("createtbl_object_topictable");
				TableUtils.createTable(connectionSource, ObjectTopic.class);
			}

			// For oldVersion below 39 this drops the ObjectChannel table just created above, so it
			// only costs an empty table.
			if (oldVersion < 40) {
				TableUtils.dropTable(connectionSource, ObjectChannel.class,
						true);

				LogUtil.e("createtbl_object_channeltable");
				TableUtils.createTable(connectionSource, ObjectChannel.class);
			}

			// Message rows are discarded for installs older than 37 and the table is rebuilt from
			// SimpleMessage.
			if (oldVersion < 37) {
				LogUtil.e("drop tbl_message table");
				TableUtils.dropTable(connectionSource, SimpleMessage.class,
						true);

				LogUtil.e("create tbl_message table");
				TableUtils.createTable(connectionSource, SimpleMessage.class);

			}

			// tbl_user is never dropped in onUpgrade, so its newer columns arrive one version band
			// at a time through ALTER TABLE. An old version of 10 runs all four user blocks.
			if (oldVersion < USER_ADD_COLUMN_VERSION) {
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _snsType String;");

			}
			if (oldVersion < 29) {
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _createat Long;");
			}
			
			if (oldVersion < 35) {
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _birthYear INTEGER;");
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _birthMonth INTEGER;");
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _birthDay INTEGER;");
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _emailBindStatus INTEGER;");
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _snsInfo String;");	
			}
			if (oldVersion < 46) {
				// DEFAULT 1 gives every existing user row the value 1 for the new column.
				db.execSQL("ALTER TABLE `tbl_user` ADD COLUMN _anchor INTEGER DEFAULT 1;");
			}
			
			// Versions up to 21 had no log event table, so it is created rather than altered.
			if (oldVersion <= 21) {
				LogUtil.e("onUpgrade create tbl_log_event table");
				TableUtils.createTable(connectionSource, LogEvent.class);
			}

			if (oldVersion < 41) {
				
				// Only tables that survived the below-39 rebuild lack these columns, so installs
				// older than 39 skip the ALTERs.
				if (oldVersion >= 39) {
					db.execSQL("ALTER TABLE `tbl_content_preview` ADD COLUMN _tag String;");
					db.execSQL("ALTER TABLE `tbl_image` ADD COLUMN _video_address String;");
					db.execSQL("ALTER TABLE `tbl_image` ADD COLUMN _video_time String;");
				}

				try{
					//解决tbl_content_preview表_logo字段重复添加问题
					boolean isExists = isColumnExists(db,"tbl_content_preview", "_logo");
					LogUtils.d("-----> onUpgrade isExists: " + isExists);
					if(!isExists){
                        db.execSQL("ALTER TABLE `tbl_content_preview` ADD COLUMN _logo String;");
                    }
				
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			// Tables rebuilt for versions below 39 already have _like_num, so only versions 39 to
			// 41 need it added.
			if (oldVersion >= 39 && oldVersion < 42) {
				LogUtils.d("升级：数据库tbl_topic新增_like_num列");
				db.execSQL("ALTER TABLE `tbl_topic` ADD COLUMN _like_num INTEGER;");
			}
			if(oldVersion < 43){
				TableUtils.createTable(connectionSource, SearchHistory.class);
			}

            // Versions 39 to 43 kept their content preview and image tables, so they need these
            // three columns added.
            if (oldVersion >= 39 && oldVersion < 44) {
                db.execSQL("ALTER TABLE `tbl_content_preview` ADD COLUMN _play_type String;");
                db.execSQL("ALTER TABLE `tbl_image` ADD COLUMN _video_id String;");
                db.execSQL("ALTER TABLE `tbl_image` ADD COLUMN _play_num INTEGER;");
            }
            if(oldVersion < 45){
            	TableUtils.createTable(connectionSource, ChannelRedPoint.class);
            }
            
        } catch (SQLException e) {
			// Only java.sql.SQLException from TableUtils is caught and logged. execSQL reports
			// failures with Android's unchecked SQLException, which this clause does not catch.
			LogUtil.e("update database error: " + e);
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Only delegates to OrmLiteSqliteOpenHelper.close.
		super.close();
	}

	/**
	 * 检查表中是否存在某一列
	 * @param mTableName    表名
	 * @param mColumnName   列名
	 */
	private boolean isColumnExists(SQLiteDatabase db, String mTableName, String mColumnName){
		// Looks for a sqlite_master row named mTableName whose stored CREATE text contains
		// mColumnName anywhere. ALTER TABLE ADD COLUMN rewrites that text, so columns added
		// earlier are found as well. Any error is logged and yields false, and the cursor is
		// closed in finally on both paths.
		Cursor mCursor = null;
		boolean isExists = false;
		try{
			mCursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", 
					new String[]{mTableName, "%" + mColumnName + "%"});
			if(mCursor != null){
				if(mCursor.moveToFirst()){
					isExists = true;
				}
			}
		}catch(Exception e){
			LogUtil.d("check column error" + e.getMessage());
		}finally {
			if (mCursor != null && !mCursor.isClosed()){
				mCursor.close();
			}
		}
		return isExists;
	}
}
