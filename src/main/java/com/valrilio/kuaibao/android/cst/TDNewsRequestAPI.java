/*
 * Collects server endpoint paths as string constants. Every path except WAP_SEARCH begins with a
 * slash and carries no host. Only REQUEST_API is a non-final static, read from
 * WaNewsCst.REQUEST_API when the class initializes, and every other field is final. Static
 * initializers run in textual order, so WAP_SEARCH is built from REQUEST_API's value at that
 * moment and does not follow later reassignments. Paths ending in a slash act as prefixes that
 * take an appended segment without an extra separator. Those containing {id} or {anchorId} keep
 * that literal placeholder in the string unless a caller replaces it.
 */
package com.valrilio.kuaibao.android.cst;

/**
 * 请求API
 */
public class TDNewsRequestAPI {
	

	/**
	 * Public and not final, so any code can reassign it at runtime; callers that read REQUEST_API
	 * afresh see the change, but WAP_SEARCH keeps the value concatenated at class initialization.
	 * Because this field is not a compile-time constant, WAP_SEARCH is computed when the class
	 * loads rather than inlined by the compiler. If WaNewsCst.REQUEST_API is null at that point,
	 * string concatenation yields "null/news/to/search".
	 */
	public static String REQUEST_API = WaNewsCst.REQUEST_API;
	/** 注册 */
	public static final String REGISTER = "/user/signup";
	/** 检查邮箱 */
	public static final String VALIDATION_EMAIL = "/validation/email";
	/** 检查用户名称 */
	public static final String VALIDATION_USERNAME = "/validation/username";
	/** 登录 */
	public static final String LOGIN = "/user/login";
	/** 忘记密码 */
	public static final String FORGETPASSWORD = "/forget/password";
	/** 验证码图片 */
	public static final String CAPTCHA_IMAGE = "/captcha/create";
	/** 绑定邮箱 */
	public static final String BINDEMAIL = "/user/bind/email";
	/** 解绑邮箱 */
	public static final String UNBINDEMAIL = "/user/unbind/email";
	/** 三方自动登录 */
	public static final String THIRD_LOGIN = "/user/login/third";

	/** 三方微信登录 */
	public static final String THIRD_LOGIN_WECHAT = "/user/login/thirdWeChat";
	/** 三方微信 验证接口 */
	public static final String THIRD_AUTH_WECHAT = "/user/auth/thirdWeChat";
	
	/** 匿名用户请求 */
	public static final String ANONYMOUS = "/user/anonymous";
	/** 用户行为日志 */
	public static final String LOG_USERACTION = "/log/client/useraction";
	/** 加载匿名用户 */
	public static final String CHECK_USER = "/user/anonymous/load";

	/** 新闻频道 */
	public static final String CHANNELS = "/news/channel/list";
	/** 新闻频道新接口*/
	public static final String CHANNELS_V2 = "/news/v2/channel/list";
	/** 新闻频道详细 */
	public static final String CHANNEL_LIST = "/news/channel/";
	
	/** 配置列表*/
	public static final String CONFIG_LIST = "/config/list";
		
	/** 频道置顶 */
	public static final String CHANNEL_ITEM = "/news/channel/item/";
	/** 自定义频道*/
	public static final String CHANNEL_SUBSCRIBE = "/news/channel/subscribe";
	/** 频道关注*/
	public static final String CHANNELS_SUBSCRIBE = "/news/v2/channel/subscribe/";
	
	/** 频道专题的订阅*/
	public static final String CHANNEL_THEME_SUBSCRIBE = "/news/theme/selected";
	
	/** 增加单个频道新接口*/
	public static final String CHANNEL_SUBSCRIBE_SIGLE = "/news/channel/{id}/subscribe/";
	
	/** 频道置顶*/
	public static final String CHANNEL_ITEM_SUBSCRIBE = "/news/v2/channel/{id}/subscribe/";
	
	/** 获取频道主题 */
	public static final String GET_CHANNEL_THEME = "/news/theme/all";
	/** 获取WEB 详细 */
	@Deprecated
	public static final String CONTENT_DETAIL = "/news/detail/";
	public static final String WEB_DEL = "/news/wbdel";
	/** 新闻静态详细 */
	public static final String STATIC_CONTENT_DETAIL = "/news/static/detail/";
	/** 临时新闻静态详细 */
	public static final String TEMP_STATIC_CONTENT_DETAIL = "/news/temp/static/detail/";
	/** 搜索 */
	public static final String SEARCH = "/news/search";
	/**
	 * A final String set from a literal, so, unlike WAP_SEARCH, it is inlined into callers at
	 * compile time. With no trailing slash, any appended segment needs its own leading slash.
	 */
	public static final String TAG = "/news/tag/list";
	/** WAP搜索 */
	public static final  String WAP_SEARCH= REQUEST_API + "/news/to/search";
	//URL重定向接口
	public static final String URL_REDIRECT = "/news/redirect";
	/** 微天气 */
	public static final String WEATHER_LIST= "/weather/list";
	/** 小部件列表 */
	public static final String WIDGET_LIST = "/widget/list";
	
	/** 内容评论 */
	public static final String CONTENT_COMMENT = "/news/comment/";
	/** 内容评论列表 */
	public static final String CONTENT_COMMENT_LIST = "/news/comment/list/";
	//内容页展示评论列表
	public static final String CONTENT_COMMENT_LIST_V2 = "/news/v2/comment/list/";
	
	/** 个人收藏 */
	public static final String COLLECT_ACTION = "/news/collect/";
	/** 我的收藏 */
	public static final String MY_COLLECT = "/news/V2/collection/list";
	/** 举报 */
	public static final String OBJECT_REPORT = "/report/";
	/** 图集详细 */
	public static final String OBJECT_GALLERY = "/news/imagearry/detail/";
	/** 动态详细 */
	public static final String OBJECT_DETAIL_DYNAMIC= "/news/dynamic/detail/";
	/** 专题列表 */
	public static final String OBJECT_TOPIC = "/topic/list/";
	
	
	/** 修改密码 */
	public static final String PASSWORD_CHANGE = "/update/password";
	/** 绑定三方  */
	public static final String BIND_THIRD_USER = "/user/bind/third";
	/** 解绑三方  */
	public static final String UNBIND_THIRD_USER = "/user/unbind/third";
	
	/** 是否已绑定 */
	public static final String THIRD_USER_AUTH = "/user/auth/third";
	/** 图片上传 */
	public static final String IMAGE_UPLOAD = "/image/upload";
	/** 图片下载 */
	public static final String IMAGE_DOWNLOAD = "/image/dl";

	/** 更新用户信息 */
	public static final String PROFILE_UPDATE = "/user/update";
	
	/** 用户兴趣接口 */
	
	public static final String USER_CLASS = "/user/class";

	/** 用户信息或是其它情况 */
	public static final String USER_INFO = "/user/getinfo";

	/** 账号详细 */
	public static final String ACCOUNT = "/account";

	/** 未读消息列表 */
	public static final String MSG_UNREAD_LIST = "/news/msg/unread/list/";

	/** 未读反馈列表 */
	public static final String FEEDBACK_UNREAD_LIST = "/feedback/unread/list";
	/** 消息条数 */
	public static final String MSG_UNREAD_NUM = "/news/msg/unread/num/";

	/** 消息条数 */
	public static final String FEEDBACK_UNREAD_NUM = "/feedback/unread/num";
	/** 分享上报 */
	public static final String SHARE_LOG = "/log/share";
	/** 检查更新 */
	public static final String CHECK_UPDATE = "/checkupdate";
	/** 反馈 */
	public static final String FEEDBACK = "/feedback";
	/** 退出 */
	public static final String LOGOUT = "/logout";
	/**
	 * Unlike neighbours such as COMMENT_DETAIL, this path has no trailing slash, so plain
	 * concatenation runs segments together: READNUM_DETAIL + "42" gives "/news/readnum/detail42",
	 * while COMMENT_DETAIL + "42" gives "/news/comment/detail/42".
	 */
	public static final String READNUM_DETAIL = "/news/readnum/detail";
	/** 提交下载信息 */
	public static final String COOPRATE = "/cooperate";

	/** 评论详细 */
	public static final String COMMENT_DETAIL = "/news/comment/detail/";
	
	
	
	/** 直播室主页信息，发起直播（非直播室fag默认为false）*/
	
	public static final String ANCHOR = "/anchor/";
	/** 直播室列表*/
	
	public static final String ANCHOR_LIST = "/anchor/list";
	/** 获取签名(是否有别的同类活动)*/
	public static final String TALKING_CHECK = "/talking/{anchorId}/check";
	
	/** 报名接口*/
	public static final String TALKING_LIST = "/talking/list";
	
	/** 直播室状态*/
	public static final String ANCHOR_STATUS = "/anchor/status";
	
	/** 视频播放动作上报 */
	public static final String USER_PLAY_VIDEO = "/news/action/play";
	
	/** 新闻赞踩分享动作上报 */
	public static final String USER_ACTION = "/news/action/";
	
}
