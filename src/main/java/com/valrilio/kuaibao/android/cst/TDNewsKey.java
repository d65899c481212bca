/*
 * Gathers string keys shared across the app as constants on an interface that also inherits
 * whatever KEY declares. Interface fields are implicitly public, static and final, and each value
 * here is a string literal, so it is a compile-time constant that the compiler copies into every
 * class using it. A changed value therefore takes effect only after those classes are recompiled.
 * The type holds no state and no methods, and needs no call order.
 */
package com.valrilio.kuaibao.android.cst;

/**
 * 
 * @Description: 应用内使用的键值-共用的键值
 * 
 */
public interface TDNewsKey extends KEY {

	String CURRENT_DB_VERSION = "DB_VERSION";

	/**
	 * Not to be confused with TDNewsRequestAPI.CHANNELS, a different constant of the same name
	 * that holds a request path rather than this key.
	 */
	String CHANNELS = "channels";
	
	/**
	 * 唤醒次数
	 */
	String CONFIG_WEAKUP_TIMES = "config_weakup_times";
	/**
	 * 每日次数
	 */
	String CONFIG_DAY_TIMES = "CONFIG_DAY_TIMES";

	// 网络配置
	String CONFIG_NET = "config_net";
	// 网络配置
	String CONFIG_NET_NUM_TWO = "config_net_num_two";
	/**
	 * 频道列表请求MD5key
	 */
	String CONFIG_LIST_MD5_KEY = "config_list_md5";

	/**
	 * 用户兴趣请求MD5KEY
	 */
	String USER_CLASS_MD5_KEY = "user_class_md5";

	// 推送相关 忽略列表
	String IGNORE_PUSH_LIST = "ignore_push_list";

	// 上次推送时间
	String LAST_PUSH_TIME = "last_push_time";
	// 在前台被推送
	String IS_FRM_FOREGROUND_PUSH = "is_frm_foreground_push";
	// 从频道列表跳转过来
	String IS_FRM_CHANNEL_LIST = "is_frm_channel_list";

	/**
	 * 分享URL
	 */
	String SHARE_URL = "share_url";

	/**
	 * 是否从WAP搜索来
	 */
	String IS_FROM_WAP_SEARCH = "is_from_wap_search";

	/**
	 * 自己的评论
	 */
	String IS_OWN = "is_own";
	String CREATE_TIME = "create_time";

	/**
	 * 推送消息类型
	 */
	String WANEWS_PUSH_MESSAGE_TYPE = "WANEWS_PUSH_MESSAGE_TYPE";
	/**
	 * 反馈
	 */
	String WANEWS_PUSH_MESSAGE_TYPE_FEEDBACK = "WANEWS_PUSH_MESSAGE_TYPE_FEEDBACK";
	/**
	 * 系统通知
	 */
	String WANEWS_PUSH_MESSAGE_TYPE_MESSAGE = "WANEWS_PUSH_MESSAGE_TYPE_MESSAGE";

	// 快捷方式
	String WANEWS_CREATE_SHORT_CUT = "WANEWS_CREATE_SHORT_CUT";
	// 删除快捷方式
	String WANEWS_REMOVE_SHORT_CUT = "WANEWS_REMOVE_SHORT_CUT";
	
	//来自什么频道
	String WANEWS_FROM_CHANNEL = "fc";
	
	//是否来自推荐 
	String RECOMMEND = "recommend";
	
	//用户兴趣接口请求参数 
	String LOCATION_CODE = "location_code";
	//用户兴趣接口请求经纬度信息 
	String LOCATION = "loc";
	//是否验证通过
	String CODE = "code";
	String DATA ="data";
	String DATA_DETAIL = "data_detail";
	String DATA_TYPE = "data_type";
	
	/**
	 * 来自通知栏埋点 
	 */
	String WANEWS_PUSH_FLAG = "push";
	/**
	 * Separate from WANEWS_PUSH_FLAG above: "push" and "push_flag" are distinct strings, so a
	 * value stored under one is not found by a lookup with the other.
	 */
	String PUSH_FLAG = "push_flag";
	
	/**
	 * URL
	 */
	String URL = "url";
	/**
	 * SRC_URL
	 */
	String SRC_URL = "src_url";
	
	/**
	 * 分享数据
	 */
	String CONFIG_SHARE_TEXT = "config_share_text";
	
	
	/**
	 * 启动页LOGO图片地址
	 */
	String CONFIG_SPLASH_LOGO_IMG_URL = "config_splash_logo_img_url";
	
	/**
	 * 广告数据
	 */
	String CONFIG_ADS_ENABLE = "config_ads_enable";
	
	/**
	 * 广告数据
	 */
	String CONFIG_ADS_IMG_URL = "config_ads_img_url";
	
	/**
	 * 广告数据
	 */
	String CONFIG_ADS_ACTION_URL = "config_ads_action_url";
	
	/**
	 * 广告数据
	 */
	String CONFIG_ADS_SHOW_TIME = "config_ads_show_time";
	
	String CHANNEL_KEY = "channel_key";

	/**
	 * 动态列表需要子集使用
	 */
	String CHANNEL_ID = "channel_id";
	/**
	 * 屏幕亮度模式
	 */
	String SCREEN_BRIGHTNESS_MODE = "SCREEN_BRIGHTNESS_MODE";
	/**
	 * 视频播放当前播放时间秒
	 */

	String VIDEO_CURR_PLAYTIME = "video_curr_playtime";
	/**
	 * 微天气信息开关
	 */

	String WEATHER_SWITCH = "weather_switch";
	/**
	 * 主播悬浮按钮开关
	 */

	String ANCHOR_FLOAT_BTN_ENABLE = "config_anchor_float_btn_enable";	
	String ANCHOR_ENABLE = "config_anchor_enable";	
	
	//广告ID进去详情
	String AD_KEY = "WANEWS_AD_KEY";	
	//广告位置
	String AD_POS = "WANEWS_AD_POS";	
	//广告数量
	String AD_NUM = "WANEWS_AD_NUM";	
	/**
	 * Unlike the WANEWS_AD_* keys above, these two are camelCase literals; AD_NUM and
	 * AD_NUM_PARAMETER hold different strings and are not interchangeable.
	 */
	String AD_NUM_PARAMETER = "adNum";	
	String AD_POSITION_PARAMETER = "adPos";	
	/**
	 * 列表数据
	 */
	String MAIN_ITEM_DATA = "main_item_data";
	
	/**
	 * 下载合作方开关列表
	 */
	String DOWNLOAD_COOPERATOR_ENABLE_LIST = "download_cooperator_enable_list";
  /**
	 * 合作状态
	 */
	String COOPERATE_STATUS = "cooperate_status";
	/**
	 * Differs from COOPERATE_STATUS in both case and underscores, and string comparison is
	 * case-sensitive, so the two are separate keys.
	 */
	String WANEWS_COOPERATESTATUS = "WANEWS_COOPERATESTATUS";
	
	/**
	 * 是否从频道来
	 */
	String IS_FROMTJ = "is_frmtj";
	/**
	 * 是否从频道来
	 */
	String IS_FROMTJ_COMMENT = "is_frmtj_comment";
	/**
	 * VIEW_PAGER_POSITION
	 */
	String VIEW_PAGER_POSITION = "view_pager_position";
	/**
	 * 应用是否存活
	 */
	String IS_ALIVE = "is_alive";
	/**
	 * Its value does not echo the constant's name, and it shares no spelling with IS_ALIVE's
	 * value.
	 */
	String NOTI_TAG_APP_ALIVE = "tag_wanews_open";
	/**
	 * 轻推送间隔时间时间 
	 */
	String PUSH_INTERVAL_TIME = "push_interval_time";
	

	/**
	 * 详情页点击开关按钮是否展示
	 */
	String DETAIL_SWITCHBTN_SHOW = "detail_switch_show";
	
	/**
	 * 评论固定URL
	 */
	String COMMENT_OBJECT = "comment_object";
	String COMMENT_OBJECT_LIST = "comment_object_list";
	String COMMENT_OBJECT_TITLE = "comment_object_title";
	
	/**
	 * 外链URL附带参数
	 */
	String EXTEA_OBJECT_ID = "objectId";	
	/**
	 * Like EXTEA_OBJECT_ID, a camelCase literal amid mostly snake_case keys, so its exact spelling
	 * matters wherever the string is matched.
	 */
	String EXTEA_OBJECT_TYPE = "objectType";	
	
	
}
