/*
 * Declares the app's asynchronous operations as one interface whose methods all return an
 * AgnettyFuture handle, leaving it to implementations how each one runs. Most methods take an
 * AgnettyFutureListener as their last parameter; a few take none, so callers of those hold only
 * the returned future. Several operations come as overload pairs that differ by an extra channel
 * id and push flag, by a URL in place of an id, or by a single item versus a list.
 */
package com.valrilio.kuaibao.android.future;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.LogEvent;
import com.valrilio.kuaibao.android.data.bean.req.AnchorListReq;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;

import java.util.List;

public interface ITDNewsHttpFuture {
	
	/**
	 * The birth date is three separate ints for year, month and day; sex is an int here, while
	 * updateProfile and anonymous take it as a String.
	 */
	public AgnettyFuture register(String userName, String nickName, int sex, String userPwd,
			String userEmail, int birthYear, int birthMonth, int birthDay, String imei, String imsi,
			boolean sendEmail, String avatar, AgnettyFutureListener listener);
	
	
	public AgnettyFuture login(String userName, String userPwd, String imei, String imsi,
			AgnettyFutureListener listener);
	
	
	public AgnettyFuture updatePassword(String userId, String code, String oldPassword,
			String newPassword, AgnettyFutureListener listener);
	
	public AgnettyFuture logout(AgnettyFutureListener listener);
	
	
	public AgnettyFuture updateProfile(String nickName, String userEmail, String sex, String avatar,
			int birthYear, int birthMonth, int birthDay, AgnettyFutureListener listener);
	
	/**
	 * The four-argument shareLog overload below takes the same type, objectId and shareDst without
	 * shareStatus and shareResult.
	 */
	public AgnettyFuture shareLog(int type, String objectId, String shareDst, int shareStatus,
			String shareResult, AgnettyFutureListener listener);
	public AgnettyFuture shareLog(int type, String objectId, String shareDst,
			AgnettyFutureListener listener);
	
	public AgnettyFuture userAction(String objectId, int actionType, int objectType,
			AgnettyFutureListener listener);
	
	
	public AgnettyFuture uploadPic(String fileName, String filePath, AgnettyFutureListener listener);
	
	
	public AgnettyFuture channels(AgnettyFutureListener listener);
	
	
	public AgnettyFuture channelItem(String channelId,AgnettyFutureListener listener);
	
	public AgnettyFuture objectTempDetail(boolean pushFlag, String id, AgnettyFutureListener listener);
	
	/**
	 * objectDetail and objectDetailV2 each come in a short form and a long form that adds
	 * channelId and pushFlag after the first argument; the V2 forms take a URL instead of an id.
	 */
	public AgnettyFuture objectDetail(String id, AgnettyFutureListener listener);
	public AgnettyFuture objectDetail(String id, String channelId, boolean pushFlag,
			AgnettyFutureListener listener);
	
	public AgnettyFuture objectDetailV2(String url, AgnettyFutureListener listener);
	public AgnettyFuture objectDetailV2(String url, String channelId, boolean pushFlag,
			AgnettyFutureListener listener);
	
	/**
	 * In the long objectComments form channelId and pushFlag come before the id, unlike
	 * objectDetail where they follow it; page, size and type keep the same order in both forms.
	 */
	public AgnettyFuture objectComments(String id, int page, int size, int type,
			AgnettyFutureListener listener);
	public AgnettyFuture objectComments(String channelId, boolean pushFlag, String id, int page,
			int size, int type, AgnettyFutureListener listener);
	
	public AgnettyFuture objectComment(String objectId, String content, String replayCommentId,
			AgnettyFutureListener listener);
	
	
	public AgnettyFuture userClass(AgnettyFutureListener listener);
	
	public AgnettyFuture account(AgnettyFutureListener listener);
	
	public AgnettyFuture bindEmail(String userEmail, AgnettyFutureListener listener);
	
	public AgnettyFuture unbindEmail(String userPwd, AgnettyFutureListener listener);
	
	public AgnettyFuture validationEmail(String email,AgnettyFutureListener listener);
	
	public AgnettyFuture validationUsername(String userName, AgnettyFutureListener listener);
	
	public AgnettyFuture tags(int page, int Size, AgnettyFutureListener listener);
	
	public AgnettyFuture search(String keyword, int pageNumber, int pageSize,
			AgnettyFutureListener listener);
	public AgnettyFuture getUserInfo(String userName, AgnettyFutureListener listener);
	
	/**
	 * getWeatherInfo names the place with country, city and town strings plus an int day, while
	 * getWeatherInfoFromLocal takes only the listener.
	 */
	public AgnettyFuture getWeatherInfo(String countryName, String city, String town, int day,
			AgnettyFutureListener listener);
	
	public AgnettyFuture thirdUserAuth(String snsToken, int snsType, AgnettyFutureListener listener);
	public AgnettyFuture thirdUserBind(String thirdId, AgnettyFutureListener listener);
	public AgnettyFuture thirdUserUnBind(String thridId, AgnettyFutureListener listener);
	public AgnettyFuture thirdLogin(String thridId, int thirdType, String imei, String imsi,
			AgnettyFutureListener listener);
	public AgnettyFuture thirdLoginWeChat(String weChatCode, AgnettyFutureListener listener);
	
	public AgnettyFuture thirdAuthWeChat(String weChatCode, AgnettyFutureListener listener);
	
	public AgnettyFuture calFolderSize(AgnettyFutureListener listener);
	
	/**获取所有新闻标题*/
	public AgnettyFuture getNewsTitles(AgnettyFutureListener listener);
	
	
	/**
	 * 获取内容详细
	 * @param category
	 * @param page
	 * @param listener
	 * @return
	 */
	public AgnettyFuture getNewsContentByCategory(String categoryId, int page,
			AgnettyFutureListener listener);
	
	public AgnettyFuture getCaptchaImage(AgnettyFutureListener listener);
	
	public AgnettyFuture channelObjects(String channelId, GetChannelContentReq req,
			AgnettyFutureListener listener);
	
	public AgnettyFuture anchor(String id, AgnettyFutureListener listener);
	
	public AgnettyFuture anchorStatus(boolean isUpdate, AgnettyFutureListener listener);
	
	public AgnettyFuture talkingCheck(String anchorId, AgnettyFutureListener listener);
	/**
	 * checkAnonymous and anonymous take imei and imsi, as do register, login and thirdLogin, so
	 * callers of each need both device identifier strings.
	 */
	public AgnettyFuture checkAnonymous(String imei, String imsi, AgnettyFutureListener listener);
	public AgnettyFuture anonymous(String name, String sex, String imei, String imsi, String avatar,
			int birthYear, int birthMonth, int birthDay, AgnettyFutureListener listener);
	
	/**根据搜索的标签列表*/
	public AgnettyFuture anchorlist(AnchorListReq req,AgnettyFutureListener listener);
	
	/**
	 * configList, requestUrl, the objectDetailAuto and objectDetailAutoV2 overloads and
	 * readnumDetail take no listener.
	 */
	public AgnettyFuture configList();
	public AgnettyFuture configList(boolean needMD5);
	
	/**详情页图文内嵌*/
	public AgnettyFuture getWebBodyContent(String url, AgnettyFutureListener listener);
	
	public AgnettyFuture requestUrl(String url);
	
	/**
	 * getWidgetNews and getWidgetOfflineNews are keyed by the int app widget id, so each widget
	 * instance is requested separately.
	 */
	public AgnettyFuture getWidgetNews(int appWidgetId, AgnettyFutureListener listener);
	
	public AgnettyFuture getWidgetOfflineNews(int appWidgetId, AgnettyFutureListener listener);
	
	/**
	 * objectDetailAuto and objectDetailAutoV2 each have a form with and without a leading
	 * channelId; the V2 forms take a detail URL instead of an id.
	 */
	public AgnettyFuture objectDetailAuto(String id);
	public AgnettyFuture objectDetailAuto(String channelId, String id);
	public AgnettyFuture objectDetailAutoV2(String objectDetailURL);
	public AgnettyFuture objectDetailAutoV2(String channelId, String objectDetailURL);
	/**
	 * The long objectDetailDynamic form puts channelId and pushFlag before the request object.
	 */
	public AgnettyFuture objectDetailDynamic(GetObjectDetailDynamicReq req,
			AgnettyFutureListener listener);
	public AgnettyFuture objectDetailDynamic(String channelId, boolean pushFlag,
			GetObjectDetailDynamicReq req, AgnettyFutureListener listener);
	
	public AgnettyFuture talkingRecord(int page, int size, AgnettyFutureListener listener);
	
	public AgnettyFuture CheckUpgrade(int clientVersion, String osType,
			AgnettyFutureListener listener);
	public AgnettyFuture deleteOldCacheFolder(AgnettyFutureListener listener);
	
	/**
	 * 删除本地收藏数据
	 * @param ids
	 * @param listener
	 * @return
	 */
	public AgnettyFuture deleteLocalCollectData(List<String> ids, AgnettyFutureListener listener);
	
	/**
	 * getMsgFromLocal, getTopicFromLocal and getFeedbackFromLocal page by offset and limit,
	 * whereas objectComments, getTopic, talkingRecord and tags page by page number and size, and
	 * search by pageNumber and pageSize.
	 */
	public AgnettyFuture getMsgFromLocal(int offset, int limit, int msgType,
			AgnettyFutureListener listener);
	/**
	 * getMsgUnreadCount and getMsgUnreadList take a primitive long time, whereas
	 * getDataFromRemoteUnreadNum and getDataFromRemoteUnreadList take a boxed Long, which callers
	 * can pass as null.
	 */
	public AgnettyFuture getMsgUnreadCount(long updateTime, AgnettyFutureListener listener);
	public AgnettyFuture getMsgUnreadList(long updateTime, AgnettyFutureListener listener);
	/**
	 * channelSubscribe accepts either a single id string or a list of Channel objects.
	 */
	public AgnettyFuture channelSubscribe(String id, AgnettyFutureListener listener);
	public AgnettyFuture channelSubscribe(List<Channel> ids, AgnettyFutureListener listener);
	public AgnettyFuture getWeatherInfoFromLocal(AgnettyFutureListener listener);
	public AgnettyFuture feedback(String content, String imageId, AgnettyFutureListener listener);
	public AgnettyFuture userPlayVideo(String objectId, AgnettyFutureListener listener);

	public AgnettyFuture forgetPassword(String userName, String captcha,
			AgnettyFutureListener listener);
	
	public AgnettyFuture objectReport(String objectId, String content, int type,
			AgnettyFutureListener listener);
	public AgnettyFuture commentDetail(String supId, AgnettyFutureListener listener);
	
	public AgnettyFuture getTopic(String channelId, String objectId, int page, int size,
			AgnettyFutureListener listener);
	public AgnettyFuture getTopicFromLocal(int offset, int limit, String topicId,
			AgnettyFutureListener listener);

	/**
	 * 收藏
	 * @param objectId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture collect(String httpMethod, String id, int objectType,
			AgnettyFutureListener listener);

	/**
	 * 我的收藏
	 * @return
	 */
	public AgnettyFuture myCollect(int type, long max, long since, int size,
			AgnettyFutureListener listener);

	/**
	 * 批量删除收藏
	 * @param ids ObjectId
	 * @return
	 */
	public AgnettyFuture collect(String httpMethod, List<String> ids, int objectType,
			AgnettyFutureListener listener);

	/**读取收藏本地数据*/
	public AgnettyFuture getLocalCollectData(int offset, int limit, long since,
			AgnettyFutureListener listener);

	/**
	 * 图片压缩
	 * @param path
	 * @return
	 */
	public AgnettyFuture imageCompression(String path, AgnettyFutureListener listener);

	public AgnettyFuture getFeedbackFromLocal(int offset, int limit, AgnettyFutureListener listener);
	public AgnettyFuture setFeedbackToLocal(FeedbackMessage feedbackMsgList,
			AgnettyFutureListener listener);
	public AgnettyFuture cooperate(String content, AgnettyFutureListener listener);


	public AgnettyFuture getGallery(String channelId, String objectId, AgnettyFutureListener listener);
	/**
	 * channelThemeSubscribe takes its theme ids as one string, unlike the list form of
	 * channelSubscribe.
	 */
	public AgnettyFuture channelThemeSubscribe(String themeIds, AgnettyFutureListener listener);
	public AgnettyFuture getChannelTheme( AgnettyFutureListener listener);
	
	public AgnettyFuture delayTask(int delay, AgnettyFutureListener listener);
    
    public AgnettyFuture getDataFromRemoteUnreadNum(Long updateTime, AgnettyFutureListener listener);
	public AgnettyFuture getDataFromRemoteUnreadList(Long updateTime, AgnettyFutureListener listener);
	public AgnettyFuture readnumDetail(String objectId, int cooperateStatus);
	public AgnettyFuture imageDownload(String url, String filePath, AgnettyFutureListener listener);
	/**
	 * logEvent takes either a list of LogEvent objects or a single one, so one or many records go
	 * through the same operation.
	 */
	public AgnettyFuture logEvent(List<LogEvent> events, AgnettyFutureListener listener);
	public AgnettyFuture logEvent(LogEvent logEvent, AgnettyFutureListener listener);
	public AgnettyFuture webDel(String objectId, String warnType, AgnettyFutureListener listener);

}
