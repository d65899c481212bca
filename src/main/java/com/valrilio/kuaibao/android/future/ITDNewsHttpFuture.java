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

/**
 * Each method returns the AgnettyFuture for the operation it starts. Most methods also take the
 * listener to notify.
 */
public interface ITDNewsHttpFuture {
	
	public AgnettyFuture register(String username,String password,
			int gender,String email,String nickname,int year,int month,int day,String mobile,
			String imagePath,boolean checkSyncFriends,String targetUserId,
			AgnettyFutureListener listener);
	
	
	public AgnettyFuture login(String email,String password,String verifyCode,String verifyId,
			AgnettyFutureListener listener);
	
	
	public AgnettyFuture updatePassword(String oldPassword,String newPassword,String rePassword,String userId,
			AgnettyFutureListener listener);
	
	public AgnettyFuture logout(AgnettyFutureListener listener);
	
	
	/**
	 * Date parts come as month, year, day here, unlike register's year, month, day. Passing them
	 * in register's order swaps month and year.
	 */
	public AgnettyFuture updateProfile(String nickname,String address,String imagePath,
			String birthday,int month,int year,int day,
			AgnettyFutureListener listener);
	
	public AgnettyFuture shareLog(int shareType ,String objectId,String platform,int result,String content,AgnettyFutureListener listener);
	
	public AgnettyFuture userAction(String objectId,int objectType ,int action ,AgnettyFutureListener listener);
	
	
	public AgnettyFuture uploadPic(String imagePath,String type,AgnettyFutureListener listener);
	
	
	public AgnettyFuture channels(AgnettyFutureListener listener);
	
	
	public AgnettyFuture channelItem(String channelId,AgnettyFutureListener listener);
	
	public AgnettyFuture objectTempDetail(boolean useCache, String objectId,AgnettyFutureListener listener);
	
	public AgnettyFuture objectDetail(String objectId,AgnettyFutureListener listener);
	
	public AgnettyFuture objectDetailV2(String objectId,AgnettyFutureListener listener);
	
	public AgnettyFuture objectComments(String objectId,int page, int isRedirect, int selectedNum,AgnettyFutureListener listener);
	
	public AgnettyFuture objectComment(String objectId,String content,String replyid,AgnettyFutureListener listener);
	
	
	public AgnettyFuture userClass(AgnettyFutureListener listener);
	
	public AgnettyFuture account(AgnettyFutureListener listener);
	
	public AgnettyFuture bindEmail(String email,AgnettyFutureListener listener);
	
	public AgnettyFuture unbindEmail(String email,AgnettyFutureListener listener);
	
	public AgnettyFuture validationEmail(String email,AgnettyFutureListener listener);
	
	public AgnettyFuture validationUsername(String username,AgnettyFutureListener listener);
	
	public AgnettyFuture tags(int type,int limit,AgnettyFutureListener listener);
	
	public AgnettyFuture search(String keyword,int page,int limit,AgnettyFutureListener listener);
	public AgnettyFuture getUserInfo(String user_id,AgnettyFutureListener listener);
	
	/**
	 * Longitude comes before latitude, and both are strings.
	 */
	public AgnettyFuture getWeatherInfo(String longitude, String  latitude, String city, int  days,AgnettyFutureListener listener);
	
	public AgnettyFuture thirdUserAuth(String uuid, int type,AgnettyFutureListener listener);
	public AgnettyFuture thirdUserBind(String uuid,AgnettyFutureListener listener);
	public AgnettyFuture thirdUserUnBind(String uuid,AgnettyFutureListener listener);
	/**
	 * Two nickname strings are taken, nickname then nickname1, so callers must keep that order.
	 */
	public AgnettyFuture thirdLogin(String uuid, int thirdPartyType, String nickname, String nickname1,AgnettyFutureListener listener);
	public AgnettyFuture thirdLoginWeChat(String mErrorCode,AgnettyFutureListener listener);
	
	public AgnettyFuture thirdAuthWeChat(String mErrorCode,AgnettyFutureListener listener);
	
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
	public AgnettyFuture getNewsContentByCategory(String category, int page,AgnettyFutureListener listener);
	
	public AgnettyFuture getCaptchaImage(AgnettyFutureListener listener);
	
	public AgnettyFuture channelObjects(String channel_id, GetChannelContentReq req,AgnettyFutureListener listener);
	
	public AgnettyFuture anchor(String anchorId,AgnettyFutureListener listener);
	
	public AgnettyFuture anchorStatus(boolean checkSyncFriends,AgnettyFutureListener listener);
	
	public AgnettyFuture talkingCheck(String anchorType,AgnettyFutureListener listener);
	public AgnettyFuture checkAnonymous(String anchor_id, String anchor_type, AgnettyFutureListener listener);
	/**
	 * anchor_id and anchor_type are ints here but strings in checkAnonymous.
	 */
	public AgnettyFuture anonymous(String uuid, String imei,String imsi,String mobile_num,String mac,int  anchor_id,int anchor_type,int type, AgnettyFutureListener listener);
	
	/**根据搜索的标签列表*/
	public AgnettyFuture anchorlist(AnchorListReq req,AgnettyFutureListener listener);
	
	/**
	 * configList, requestUrl, objectDetailAuto and readnumDetail take no listener. Callers can
	 * only act on the returned future.
	 */
	public AgnettyFuture configList();
	
	/**详情页图文内嵌*/
	public AgnettyFuture getWebBodyContent(String id,  AgnettyFutureListener listener);
	
	public AgnettyFuture requestUrl(String url);
	
	public AgnettyFuture getWidgetNews(int limit,  AgnettyFutureListener listener);
	
	public AgnettyFuture getWidgetOfflineNews(int limit,  AgnettyFutureListener listener);
	
	public AgnettyFuture objectDetailAuto(String objectId);
	public AgnettyFuture objectDetailDynamic(GetObjectDetailDynamicReq request,AgnettyFutureListener listener);
	
	public AgnettyFuture talkingRecord(int page,int pageSize,AgnettyFutureListener listener);
	
	public AgnettyFuture CheckUpgrade( int type,String os_type,AgnettyFutureListener listener);
	public AgnettyFuture deleteOldCacheFolder(AgnettyFutureListener listener);
	
	/**
	 * 删除本地收藏数据
	 * @param ids
	 * @param listener
	 * @return
	 */
	public AgnettyFuture deleteLocalCollectData(List<String> ids, AgnettyFutureListener listener);
	
	/**
	 * Local reads take limit before page, while search and getTopic take page before limit.
	 * Swapping the two ints still compiles.
	 */
	public AgnettyFuture getMsgFromLocal(int limit, final int page, final int type, AgnettyFutureListener listener);
	/**
	 * These timestamps are primitive long and cannot be null. getDataFromRemoteUnreadNum and
	 * getDataFromRemoteUnreadList take a boxed Long instead.
	 */
	public AgnettyFuture getMsgUnreadCount(long lastTimestamp, AgnettyFutureListener listener);
	public AgnettyFuture getMsgUnreadList(long lastTimestamp, AgnettyFutureListener listener);
	/**
	 * Overloaded: this one takes a single channel id, and the next takes a list of Channel
	 * objects.
	 */
	public AgnettyFuture channelSubscribe(String channel_id, AgnettyFutureListener listener);
	public AgnettyFuture channelSubscribe(List<Channel> list,AgnettyFutureListener listener);
	public AgnettyFuture getWeatherInfoFromLocal(AgnettyFutureListener listener);
	public AgnettyFuture feedback(String content, String contact, AgnettyFutureListener listener);
	public AgnettyFuture userPlayVideo(String id, AgnettyFutureListener listener);

	public AgnettyFuture forgetPassword(String username, String captcha, AgnettyFutureListener listener);
	
	public AgnettyFuture objectReport(String objectId, String contentId, int  operationType, AgnettyFutureListener listener);
	public AgnettyFuture commentDetail(String objectId,AgnettyFutureListener listener);
	
	/**
	 * Argument order is index, category_id, page, limit. getTopicFromLocal takes limit, page,
	 * index instead.
	 */
	public AgnettyFuture getTopic(String index, final String category_id, final int page, int limit, AgnettyFutureListener listener);
	public AgnettyFuture getTopicFromLocal(int limit, final int page, String index, AgnettyFutureListener listener);

	/**
	 * 收藏
	 * @param objectId
	 * @param listener
	 * @return
	 */
	public AgnettyFuture collect(String objectId, String contentType, int action, AgnettyFutureListener listener);

	/**
	 * 我的收藏
	 * @return
	 */
	public AgnettyFuture myCollect(int type, long lastTimestamp, long lastId, int limit, AgnettyFutureListener listener);

	/**
	 * 批量删除收藏
	 * @param ids ObjectId
	 * @return
	 */
	public AgnettyFuture collect(String action, List<String> ids, int type, AgnettyFutureListener listener);

	/**读取收藏本地数据*/
	public AgnettyFuture getLocalCollectData(int page, int limit , long userId,  AgnettyFutureListener listener);

	/**
	 * 图片压缩
	 * @param path
	 * @return
	 */
	public AgnettyFuture imageCompression(String path, AgnettyFutureListener listener);

	public AgnettyFuture getFeedbackFromLocal(int limit, final int page,  AgnettyFutureListener listener);
	public AgnettyFuture setFeedbackToLocal(FeedbackMessage message, AgnettyFutureListener listener);
	public AgnettyFuture cooperate(String phone, AgnettyFutureListener listener);


	public AgnettyFuture getGallery(String ids, String type,AgnettyFutureListener listener);
	public AgnettyFuture channelThemeSubscribe(String alias, AgnettyFutureListener listener);
	public AgnettyFuture getChannelTheme( AgnettyFutureListener listener);
	
	public AgnettyFuture delayTask(int type, AgnettyFutureListener listener);
    
    public AgnettyFuture getDataFromRemoteUnreadNum(Long lastTimestamp,AgnettyFutureListener listener);
	public AgnettyFuture getDataFromRemoteUnreadList(Long lastTimestamp,AgnettyFutureListener listener);
	public AgnettyFuture readnumDetail(String objectId, int action);
	public AgnettyFuture imageDownload(String url, String cachePath, AgnettyFutureListener listener);
	/**
	 * Overloaded for a batch of LogEvent or a single one.
	 */
	public AgnettyFuture logEvent(List<LogEvent> logEvent, AgnettyFutureListener listener);
	public AgnettyFuture logEvent(LogEvent logEvent, AgnettyFutureListener listener);
	public AgnettyFuture webDel(String objectId, String type, AgnettyFutureListener listener);

}
