/*
 * Defines SQLite table and column names as string constants, grouped into one static nested class
 * per table, so entity annotations and hand-written SQL share one spelling of each name. Every
 * group implements BaseColumns and so also inherits _ID ("_id") and _COUNT. The strings are
 * compile-time constants, which is what lets ORMLite annotations such as those on SearchHistory,
 * Topic and UserOperation use them as columnName values. ContentPreviewColumn, SearchHistoryColum,
 * ChannelRedPointColum and UserOperationColumn also build a column list once, in a static
 * initializer when the class loads; the first and last qualify names with the aliases "a." and
 * "b." for joined queries.
 */
package com.valrilio.kuaibao.android.data.db;

import android.provider.BaseColumns;

/** 
 * 此类定义键值表及其数据库字段 
 */  
public class ColumnHelper {  
    /**  
     * 用户信息列
     */
    public static class UserColumns implements BaseColumns {  
        public static final String TABLE_NAME = "tbl_user";

        /**
         * The string "_uid" is also used for ChannelColumns.USER_ID and LogEventColumn.UID; a
         * query that joins these tables must qualify it with a table name or alias.
         */
        public static final String USERID = "_uid";
        public static final String USERNAME = "_username";
        public static final String USER_TYPE = "_userType";
        public static final String IS_ANCHOR = "_anchor";
        public static final String NICK = "_nick";
        public static final String SEX = "_sex";
        public static final String SNS_TYPE = "_snsType";
        public static final String SNS_INFO = "_snsInfo";
        public static final String AVAPATH = "_avapath";
        public static final String BIRTH_YEAR = "_birthYear";
        public static final String BIRTH_MONTH = "_birthMonth";
        public static final String BIRTH_DAY = "_birthDay";
        public static final String CREATE_AT = "_createat";
        public static final String EMAIL = "_email";
        public static final String EMAIL_BIND_STATUS = "_emailBindStatus";
        public static final String BIND_PHONE = "_bindPhone";

    }  
  
    /**  
     * 用户频道列
     */
    public static class ChannelColumns implements BaseColumns {
        /**
         * Channel rows use "_cid" for the channel id, while ImageBeanColumn, ObjectDetailColumn
         * and ObjectChannelColumn name that column "_channel_id", so use each table's own
         * constant.
         */
        public static final String TABLE_NAME = "tbl_channel";  
  
        public static final String USER_ID = "_uid";
        public static final String CHANNEL_ID = "_cid";
        public static final String CHANNEL_NAME = "_cname";  
        public static final String CHANNEL_TYPE = "_ctype";
        public static final String CHANNEL_STATUS = "_cstatus";  
        public static final String IMAGE_ID = "_image_id";
  
    }  
  
    /**  
     * 内容预览字段(tbl_content_preview)
     */  
    public static class ContentPreviewColumn implements BaseColumns { 
        /**
         * MyCollectColumn extends this class, so every column name and columnBuilder below are
         * also reached through MyCollectColumn.
         */
        public static final String TABLE_NAME = "tbl_content_preview";

        public static final String OBJECT_ID = "_object_id";
        public static final String OBJECT_TITLE = "_object_title";
        public static final String OBJECT_DESC = "_object_desc";
        public static final String OBJECT_TYPE = "_object_type";
        public static final String OBJECT_CREATE_AT = "_object_create_at";
        public static final String WEB_NAME = "_web_name";
        public static final String OBJECT_COMMENT_NUM = "_object_comment_num";
        public static final String OBJECT_COOPERATE = "_object_cooperate";
        public static final String OBJECT_SRC_URL = "_object_src_url";
        public static final String OBJECT_DETAIL_URL = "_object_detail_url";
        public static final String OBJECT_SHOW_STYLE = "_object_show_style";
        public static final String OBJECT_COMMENT_STATUS = "_object_comment_status";
        public static final String STORE_IMAGE_STATUS = "_store_image_status";
        public static final String OBJECT_READ_STATUS = "_object_read_status";
        public static final String OBJECT_SUB_TITLE = "_object_sub_title";
        public static final String OBJECT_LIKE_COUNT = "_object_like_count";
        public static final String OBJECT_IMAGE_COUNT = "_object_image_count";
        public static final String OBJECT_COLLECT_NUM = "_object_collect_num";
        public static final String OBJECT_SHARE_URL = "_object_share_url";
        public static final String OBJECT_USER_ID = "_userId";
        public static final String IMAGE_ID = "_image_id";
        public static final String PLAY_TYPE = "_play_type";
        public static final String OBJECT_CHANNEL_ID = "_object_channel_id";
        public static final String HAS_LIKE = "_has_like";
        /**
         * This value has no leading underscore, unlike HAS_LIKE, and differs from
         * UserOperationColumn.HAS_COLLECT ("_has_collect"); hand-written SQL must use the constant
         * of the table it queries.
         */
        public static final String HAS_COLLECT = "has_collect";
        public static final String LOGO = "_logo";
        public static final String TAG = "_tag";
        public static final String TOPIC_ID = "_topic_id";

        /**
         * A single StringBuilder shared by every caller: read it with toString(), because
         * appending to it changes the text seen by all later queries.
         */
        public static StringBuilder columnBuilder;
        static {

            // Runs once when the class loads and yields " a._id,a._object_id,a._object_title,..."
            // ending with ",a._play_type", 23 columns in the order appended, with a leading space
            // that keeps it apart from a preceding keyword such as SELECT. Read status, user id,
            // channel id, like and collect flags and topic id are not in the list. Adding or
            // reordering entries changes the column positions of any result built from it.
            columnBuilder = new StringBuilder()
                    .append(" a.").append(_ID)
                    .append(",a.").append(OBJECT_ID)
                    .append(",a.").append(OBJECT_TITLE)
                    .append(",a.").append(OBJECT_DESC)
                    .append(",a.").append(OBJECT_TYPE)
                    .append(",a.").append(OBJECT_CREATE_AT)
                    .append(",a.").append(WEB_NAME)
                    .append(",a.").append(OBJECT_COMMENT_NUM)
                    .append(",a.").append(OBJECT_COOPERATE)
                    .append(",a.").append(OBJECT_SRC_URL)
                    .append(",a.").append(OBJECT_DETAIL_URL)
                    .append(",a.").append(OBJECT_SHOW_STYLE)
                    .append(",a.").append(OBJECT_COMMENT_STATUS)
                    .append(",a.").append(STORE_IMAGE_STATUS)
                    .append(",a.").append(OBJECT_SUB_TITLE)
                    .append(",a.").append(OBJECT_LIKE_COUNT)
                    .append(",a.").append(OBJECT_IMAGE_COUNT)
                    .append(",a.").append(OBJECT_COLLECT_NUM)
                    .append(",a.").append(OBJECT_SHARE_URL)
                    .append(",a.").append(IMAGE_ID)
                    .append(",a.").append(LOGO)
                    .append(",a.").append(TAG)
                    .append(",a.").append(PLAY_TYPE);

        }
    }  

    /** 我的收藏列 */
    public static class MyCollectColumn extends ContentPreviewColumn implements BaseColumns {
        /**
         * Only TABLE_NAME is redeclared: MyCollectColumn.TABLE_NAME is "tbl_mycollect" while the
         * inherited column names and columnBuilder are those of ContentPreviewColumn; static
         * fields resolve by the class named in the reference, so ContentPreviewColumn.TABLE_NAME
         * still gives "tbl_content_preview".
         */
        public static final String TABLE_NAME = "tbl_mycollect";
    }

    /**  
     * 内容详情字段(tbl_object_detail) 
     */  
    public static class ObjectDetailColumn implements BaseColumns {
        /**
         * In this table LIKE_NUM, HAS_LIKE and HAS_COLLECT have no leading underscore while the
         * other columns do, and the title and type columns are "_title" and "_type" rather than
         * the "_object_" names of tbl_content_preview.
         */
        public static final String TABLE_NAME = "tbl_object_detail";  
  
        public static final String OBJECT_ID = "_object_id";
        public static final String USER_ID = "_userId";
        public static final String OBJECT_TITLE = "_title";
        public static final String PUBLISH_TIME = "_publish_time";
        public static final String AUTHOR = "_author";
        public static final String OBJECT_TYPE = "_type";
        public static final String WEB_URL = "_web_url";
        public static final String WEB_NAME = "_web_name";
        public static final String LOGO_URL = "_logo_url";
        public static final String SHARE_URL = "_share_url";
        public static final String CHANNEL_ID = "_channel_id";
        public static final String OBJECT_BODY = "_body";
        public static final String LIKE_NUM = "like_num";
        public static final String HAS_LIKE = "has_like";
        public static final String HAS_COLLECT = "has_collect";
    }

    /**  
     * 视频信息字段(tbl_video)  
     */
    public static class VideoVoInfoColumn implements BaseColumns {
        /**
         * Besides the inherited _id, a video row has only an address and a time column;
         * ImageBeanColumn carries its own video address, time, play count and video id columns.
         */
        public static final String TABLE_NAME = "tbl_video";
  
        public static final String ADDRESS = "address";
        public static final String TIME = "time";
    }

    /**  
     * 图片字段(tbl_image)  
     */
    public static class ImageBeanColumn implements BaseColumns {
        /**
         * Image rows hold an image id and a separate file id, width and height, a source type,
         * four URL variants, video fields, and channel and topic id columns.
         */
        public static final String TABLE_NAME = "tbl_image";

        public static final String CHANNEL_ID = "_channel_id";
        public static final String TOPIC_ID = "_topic_id";
        public static final String IMAGE_DESC = "_desc";
        public static final String IMAGE_FILE_ID = "image_file_id";
        public static final String IMAGE_ID = "image_id";
        public static final String IMAGE_WIDTH = "_width";
        public static final String IAMGE_HEIGHT = "_height";
        public static final String IMAGE_SRC_TYPE = "src_type";
        public static final String IMAGE_URL = "image_url";
        public static final String SMALL_IMAGE_URL = "small_image_url";
        public static final String MIDDLE_IMAGE_URL = "middle_image_url";
        public static final String SQUARE_IMAGE_URL = "square_image_url";
        public static final String VIDEO_ADDRESS = "_video_address";
        public static final String VIDEO_TIME = "_video_time";
        public static final String PLAY_NUM = "_play_num";
        public static final String VIDEO_ID = "_video_id";
    }

    /**  
     * 清空频道列(tbl_clear_channel)  
     */
    public static class ClearChannelColumn implements BaseColumns {
        /**
         * Apart from the inherited _id this table has one column, "channel_id", which differs from
         * ChannelColumns.CHANNEL_ID ("_cid").
         */
        public static final String TABLE_NAME = "tbl_clear_channel";
  
        public static final String CHANNEL_ID = "channel_id";
    }

    /** 埋点信息 */
    public static class LogEventColumn implements BaseColumns {
        /**
         * Each event row records a user id, event name, object id, extra parameters, an action,
         * the action time and the row creation time.
         */
        public static final String TABLE_NAME = "tbl_log_event";

        public static final String UID = "_uid";
        public static final String NAME = "_name";
        public static final String OBJECT_ID = "_objectId";
        public static final String EXPAND_PARAMS = "_expand_params";
        public static final String ACTION = "_action";
        public static final String ACTION_TIME = "_actionTime";
        public static final String CREATE_TIME = "_createTime";
    }
  
    /**  
     * 各类消息(tbl_message)  
     */
    public static class MessageColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_message";
  
        public static final String MSG_ID = "_msgId";
        public static final String MSG_TYPE = "_msgType";
        public static final String MSG_TITLE = "_msgTitle";
        public static final String MSG_DETAIL_URL = "_msgDetail";
        public static final String MSG_DETAIL_CONTENT = "_msgDetailContent";
        public static final String MSG_IS_READ = "_msgIsRead";
        public static final String MSG_TIME = "_msgTime";
        public static final String MSG_USER_ID = "_userId";
    }

    /**  
     * 热键(tbl_hotkey)
     */
    public static class HotKeyColumn implements BaseColumns {
        /**
         * A hotkey row holds only the tag text besides the inherited _id.
         */
        public static final String TABLE_NAME = "tbl_hotkey";

        public static final String HOTKEY_TAG = "_hotkey_tag";

    }

    /**  
     * 搜索记录表(tbl_search_history)
     * @see com.valrilio.kuaibao.android.data.bean.table.SearchHistory
     */
    public static class SearchHistoryColum implements BaseColumns {
        public static final String TABLE_NAME = "tbl_search_history";

        public static final String SEARCH_TITLE ="_search_title";
        public static final String SEARCH_COUNT = "_search_count";
        public static final String SEARCH_TIME = "_search_time";

        public static StringBuilder columnBuilder;
        static {

            // Yields "_search_count,_search_time,_search_title" with no alias or leading space, so
            // it suits a query on tbl_search_history alone; the order fixes the column positions
            // in the result.
            columnBuilder = new StringBuilder()
                    .append(SEARCH_COUNT).append(",").append(SEARCH_TIME).append(",")
                    .append(SEARCH_TITLE);

        }

    }

    /**  
     * 频道小红点表(tbl_channel_redpoint)
     */
    public static class ChannelRedPointColum implements BaseColumns {
        public static final String TABLE_NAME = "tbl_channel_redpoint";

        public static final String CHANNEL_ID = "channel_id";
        public static final String CHANNEL_NAME = "channel_name";
        public static final String SUBSCRIBE_STATUS = "subscribe_status";

        public static StringBuilder columnBuilder;
        static {
            // Yields "channel_id,channel_name,subscribe_status", again unqualified and built once
            // at class load.
            columnBuilder = new StringBuilder()
                    .append(CHANNEL_ID).append(",").append(CHANNEL_NAME)
                    .append(",").append(SUBSCRIBE_STATUS);
        }

    }

    /** 推荐的内容字段(tbl_recommend) */
    public static class RecommendColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_recommend";

        public static final String OBJECT_ID = "_object_id";
        /**
         * ID is the plain "id" column, distinct from the inherited BaseColumns._ID ("_id"); both
         * names exist for this table, so pick the right one in queries.
         */
        public static final String ID = "id";
        public static final String OBJECT_TITLE = "title";
        public static final String COMMENT_NUM = "comment_num";
        public static final String COOPERATE_STATUS = "cooperate_status";
        public static final String SRC_URL = "src_url";
    }

    /** 反馈信息字段 */
    public static class FeedbackColumn implements BaseColumns {
        /**
         * MSG_ID, MSG_USER_ID, MSG_DETAIL and MSG_TIME use the same strings as MessageColumn
         * ("_msgId", "_userId", "_msgDetail", "_msgTime"), so a query over both tables must
         * qualify them.
         */
        public static final String TABLE_NAME = "tbl_feedback";

        public static final String MSG_ID = "_msgId";
        public static final String MSG_USER_ID = "_userId";
        public static final String MSG_FLAG = "_msgFlag";
        public static final String MSG_OBJECT = "_msgObject";
        public static final String MSG_DETAIL = "_msgDetail";
        public static final String MSG_TIME = "_msgTime";
        public static final String MSG_SERVER_TIME = "_msgServerTime";
        public static final String IMAGE_URL = "_image_url";
        public static final String IMAGE_WIDTH = "_image_width";
        public static final String IMAGE_HEIGHT = "_image_height";

    }

    /** 发表时间字段 */
    public static class PublishTimeColumn implements BaseColumns {
        /**
         * Holds time marks and the channel list digest: separate columns for the latest message
         * and feedback publish times and the collect list's maximum time, with a "_userId" column.
         */
        public static final String TABLE_NAME = "tbl_publish_time";

        public static final String PUBLISHTIME_MESSAGE = "_message_publishTime";
        public static final String PUBLISHTIME_FEEDBACK = "_feedback_publishTime";
        public static final String MYCOLLECT_MAX_TIME = "_mycollect_max_time";
        public static final String USER_ID = "_userId";

        /** 频道tab的md5值字段 */
        public static final String CHANNEL_LIST_MD5 = "channel_list_md5";
    }

    /** 对象和Topic对应表 */
    public static class ObjectTopicColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_object_topic";

        /**
         * Links an object id to a topic id; both strings match those in ContentPreviewColumn and
         * TopicColumn, so joins must qualify them.
         */
        public static final String OBJECT_ID = "_object_id";
        /** 话题ID */
        public static final String TOPIC_ID = "_topic_id";

    }

    /** 
     * 话题列
     */
    public static class TopicColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_topic";

        /** 话题ID */
        public static final String TOPIC_ID = "_topic_id";
        /** 用户ID */
        public static final String USER_ID = "_userId";
        /** 话题标题 */
        public static final String TOPIC_TITLE = "_title";
        /** 话题描述 */
        public static final String TOPIC_DESC = "_desc";
        /** 分享Url */
        public static final String SHARE_URL = "_share_url";
        /** 点赞数 */
        public static final String LIKE_NUM = "_like_num";
        /** 话题对应的背景图id */
        public static final String IMAGE_ID = "_image_id";

    }

    /**
     * Pairs an object id with a channel id, plus an attribute and a creation time column;
     * "_create_at" is not the same string as ContentPreviewColumn's "_object_create_at".
     */
    public static class ObjectChannelColumn implements BaseColumns {
        public static final String TABLE_NAME = "tbl_object_channel";
        /** ID **/
        public static final String OBJECT_ID = "_object_id";
        /** 频道ID**/
        public static final String CHANNEL_ID = "_channel_id";
        /** 对象属性**/
        public static final String OBJECT_ATTRIBUTE = "_object_attribute";
        /** 创建时间 **/
        public static final String CREATE_AT = "_create_at";
    }

    /** 图片对应表，用来存储对象对应的所有图片 */
    public static class ObjectImagesColumn implements BaseColumns {
        /**
         * One row per object id and image id pair, plus an image type column.
         */
        public static final String TABLE_NAME = "tbl_object_image";

        /** 对象ID */
        public static final String OBJECT_ID = "_object_id";
        /** 图片ID */
        public static final String IMAGE_ID = "_image_id";
        /** 图片类型 */
        public static final String IMAGE_TYPE = "_image_type";
    }

    /** 用户操作表，存储对象的用户阅读，点赞，收藏等数据 */
    public static class UserOperationColumn implements BaseColumns {
        /**
         * UserOperation maps every column below; USER_ID here is "_user_id", not the "_userId"
         * used by several other tables.
         */
        public static final String TABLE_NAME = "tbl_user_operation";

        /** 内容ID */
        public static final String OBJECT_ID = "_object_id";
        /** 是否收藏 */
        public static final String HAS_COLLECT = "_has_collect";
        /** 是否点赞 0:未点赞 1:已点赞 */
        public static final String HAS_LIKE = "_has_like";
        /** 是否评论 0:未评论 1:已评论 */
        public static final String HAS_COMMENT = "_has_comment";
        /** 是否踩 0:未踩 1:已踩 */
        public static final String HAS_UNLIKE = "_has_unlike";
        /** 用来对应 用户ID */
        public static final String USER_ID = "_user_id";
        /** 对象阅读状态 */
        public static final String OBJECT_READ_STATUS = "_object_read_status";

        /** 内容用户收藏时间 */
        public static final String COLLECT_TIME = "_collect_time";

        /**
         * Shared like the other builders, so read it with toString() and never append to it.
         */
        public static StringBuilder columnBuilder;
        static {
            // Qualifies names with the alias "b.", matching the "a." alias of
            // ContentPreviewColumn.columnBuilder, so both lists can appear in one select list over
            // a join of the two tables; the leading space keeps it apart from preceding text.
            columnBuilder = new StringBuilder()
                    .append(" b.").append(HAS_COLLECT)
                    .append(",b.").append(HAS_LIKE)
                    .append(",b.").append(HAS_COLLECT);
        }

    }
  
}
