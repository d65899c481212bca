/*
 * Builds and starts asynchronous Agnetty futures for the news client's server calls and on-device
 * jobs, implementing ITDNewsHttpFuture. Most HTTP methods fill a request bean, join an endpoint
 * path onto the host from getRequestAPI, choose a handler class that turns the response into a
 * result, attach the caller's listener and call execute. Most requests also carry the User-Agent,
 * User-DeviceId and Accept-Language headers read from TDNewsApplication statics, either set inline
 * or through createHttpBuilder, which can add User-Pid as well. On-device work such as local
 * collections, feedback, messages, cache folders, weather, widgets and topics goes through
 * LocalFuture with a local handler instead of the network. A few calls send a stored ETag as
 * If-None-Match, and several return null without starting anything when their input is empty.
 */
package com.valrilio.kuaibao.android.future.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.download.DownloadFuture;
import com.torbeno.android.agnetty.future.http.HttpFuture;
import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalFuture;
import com.torbeno.android.agnetty.future.upload.form.FormUploadFile;
import com.torbeno.android.agnetty.future.upload.form.FormUploadFuture;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.cst.enums.EShareStatus;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.LogEvent;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.req.AccountReq;
import com.valrilio.kuaibao.android.data.bean.req.AnchorListReq;
import com.valrilio.kuaibao.android.data.bean.req.AnonymousReq;
import com.valrilio.kuaibao.android.data.bean.req.AppWidgetReq;
import com.valrilio.kuaibao.android.data.bean.req.BasePageRequest;
import com.valrilio.kuaibao.android.data.bean.req.ChannelThemeReq;
import com.valrilio.kuaibao.android.data.bean.req.CheckUpgradeReq;
import com.valrilio.kuaibao.android.data.bean.req.CooperateReq;
import com.valrilio.kuaibao.android.data.bean.req.FeedBackReq;
import com.valrilio.kuaibao.android.data.bean.req.FeedbackListReq;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.bean.req.GetNewsReq;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectCommentListReq;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.bean.req.LoginReq;
import com.valrilio.kuaibao.android.data.bean.req.MessageListReq;
import com.valrilio.kuaibao.android.data.bean.req.MessageReq;
import com.valrilio.kuaibao.android.data.bean.req.MyCollectReq;
import com.valrilio.kuaibao.android.data.bean.req.ObjectReportReq;
import com.valrilio.kuaibao.android.data.bean.req.ReadnumDetailReq;
import com.valrilio.kuaibao.android.data.bean.req.RegisterReq;
import com.valrilio.kuaibao.android.data.bean.req.SearchReq;
import com.valrilio.kuaibao.android.data.bean.req.SendCommentReq;
import com.valrilio.kuaibao.android.data.bean.req.ShareLogReq;
import com.valrilio.kuaibao.android.data.bean.req.TagReq;
import com.valrilio.kuaibao.android.data.bean.req.ThirdLoginReq;
import com.valrilio.kuaibao.android.data.bean.req.ThirdOperationReq;
import com.valrilio.kuaibao.android.data.bean.req.ThirdWeChatLoginReq;
import com.valrilio.kuaibao.android.data.bean.req.TopicReq;
import com.valrilio.kuaibao.android.data.bean.req.UpdateProfileReq;
import com.valrilio.kuaibao.android.data.bean.req.UserActionReq;
import com.valrilio.kuaibao.android.data.bean.req.UserValidationReq;
import com.valrilio.kuaibao.android.data.bean.req.WeatherListReq;
import com.valrilio.kuaibao.android.data.bean.req.WebDelReq;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.future.ITDNewsHttpFuture;
import com.valrilio.kuaibao.android.future.handler.AccountHandler;
import com.valrilio.kuaibao.android.future.handler.AuthHandler;
import com.valrilio.kuaibao.android.future.handler.BindHandler;
import com.valrilio.kuaibao.android.future.handler.CalCacheFolderSizeHandler;
import com.valrilio.kuaibao.android.future.handler.CheckUpgradeHandler;
import com.valrilio.kuaibao.android.future.handler.DeleteLocalCollectionHandler;
import com.valrilio.kuaibao.android.future.handler.DeleteOldCacheFolderHandler;
import com.valrilio.kuaibao.android.future.handler.EmailBindHandler;
import com.valrilio.kuaibao.android.future.handler.FeedbackHandler;
import com.valrilio.kuaibao.android.future.handler.ForgetPasswordHandler;
import com.valrilio.kuaibao.android.future.handler.GetAnchorHandler;
import com.valrilio.kuaibao.android.future.handler.GetAnchorStatusHandler;
import com.valrilio.kuaibao.android.future.handler.GetAnchorsHandler;
import com.valrilio.kuaibao.android.future.handler.GetCaptchaImageHandler;
import com.valrilio.kuaibao.android.future.handler.GetChannelContentPreviewHandler;
import com.valrilio.kuaibao.android.future.handler.GetChannelItemHandler;
import com.valrilio.kuaibao.android.future.handler.GetChannelsHandler;
import com.valrilio.kuaibao.android.future.handler.GetConfigsHandler;
import com.valrilio.kuaibao.android.future.handler.GetFeedbackLocalHandler;
import com.valrilio.kuaibao.android.future.handler.GetFeedbackRemoteHandler;
import com.valrilio.kuaibao.android.future.handler.GetGalleryHandler;
import com.valrilio.kuaibao.android.future.handler.GetLocalCollectionHandler;
import com.valrilio.kuaibao.android.future.handler.GetNewsHandler;
import com.valrilio.kuaibao.android.future.handler.GetObjectCommentHandler;
import com.valrilio.kuaibao.android.future.handler.GetObjectDetailDynamicHandler;
import com.valrilio.kuaibao.android.future.handler.GetObjectDetailHandler;
import com.valrilio.kuaibao.android.future.handler.GetObjectDetailHandlerV2;
import com.valrilio.kuaibao.android.future.handler.GetOfflineWidgetNewsHandler;
import com.valrilio.kuaibao.android.future.handler.GetThemeHandler;
import com.valrilio.kuaibao.android.future.handler.GetTitlesHandler;
import com.valrilio.kuaibao.android.future.handler.GetTopicFromLocalHandler;
import com.valrilio.kuaibao.android.future.handler.GetTopicHandler;
import com.valrilio.kuaibao.android.future.handler.GetUserClassHandler;
import com.valrilio.kuaibao.android.future.handler.GetWeatherInfoHandler;
import com.valrilio.kuaibao.android.future.handler.GetWeatherInfoLocalHandler;
import com.valrilio.kuaibao.android.future.handler.GetWidgetNewsHandler;
import com.valrilio.kuaibao.android.future.handler.ImageCompressionHandler;
import com.valrilio.kuaibao.android.future.handler.IntegerHandler;
import com.valrilio.kuaibao.android.future.handler.MessageListHandler;
import com.valrilio.kuaibao.android.future.handler.MessageListLocalHandler;
import com.valrilio.kuaibao.android.future.handler.MyCollectHandler;
import com.valrilio.kuaibao.android.future.handler.PasswordChangeHandler;
import com.valrilio.kuaibao.android.future.handler.RegisterHandler;
import com.valrilio.kuaibao.android.future.handler.SearchHandler;
import com.valrilio.kuaibao.android.future.handler.SendCommentHandler;
import com.valrilio.kuaibao.android.future.handler.SetFeedbackLocalHandler;
import com.valrilio.kuaibao.android.future.handler.ShareLogHandler;
import com.valrilio.kuaibao.android.future.handler.SignOutHandler;
import com.valrilio.kuaibao.android.future.handler.TDNewsDefaultHandler;
import com.valrilio.kuaibao.android.future.handler.TDNewsWebContentHandler;
import com.valrilio.kuaibao.android.future.handler.TagsHandler;
import com.valrilio.kuaibao.android.future.handler.TalkingCheckHandler;
import com.valrilio.kuaibao.android.future.handler.TalkingRecordHandler;
import com.valrilio.kuaibao.android.future.handler.UploadAvatarHandler;
import com.valrilio.kuaibao.android.future.handler.UserActionHandler;
import com.valrilio.kuaibao.android.future.handler.UserHandler;
import com.valrilio.kuaibao.android.future.handler.ValidationHandler;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.ImsiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @category http请求的future
 */
public class TDNewsHttpFutureImpl implements ITDNewsHttpFuture {

	/**
	 * Context given to every builder in this class; it is set once by the constructor and not
	 * reassigned afterwards.
	 */
	private Context mContext; // 全局上下文对象

	/**
	 * Holds whatever context is passed for the lifetime of this object, so every future it starts
	 * uses that same context.
	 */
	public TDNewsHttpFutureImpl(Context context) {
		this.mContext = context;
	};

	/**
	 * Unlike most calls here, the URL is a fixed absolute address rather than one built by
	 * getRequestAPI, so changing REQUEST_API does not move this request; it is a POST with no body
	 * data, and GetTitlesHandler parses the reply.
	 */
	@Override
	public AgnettyFuture getNewsTitles(final AgnettyFutureListener listener) {
		return new HttpFuture.Builder(
				mContext,
				"POST")
				.setUrl("http://news.example:12015/category/list")
				.setHandler(GetTitlesHandler.class).setListener(listener).setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Also uses a fixed absolute URL; the category id and page number travel in a GetNewsReq, e.g.
	 * categoryId "7" and page 2 are both set on the bean before the GET is built.
	 */
	@Override
	public AgnettyFuture getNewsContentByCategory(String categoryId,
			int page, AgnettyFutureListener listener) {

		GetNewsReq req = new GetNewsReq();
		req.setCategoryId(categoryId);
		req.setPage(page);
		return new HttpFuture.Builder(
				mContext,
				"GET")
				.setUrl("http://news.example:12015/category/news")
				.setData(req).setHandler(GetNewsHandler.class).setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Registers an account: the request bean gets the form fields, while imei and imsi are not put
	 * in the bean but sent as encoded headers, the same way login, thirdLogin, anonymous and
	 * checkAnonymous send them.
	 */
	@Override
	public AgnettyFuture register(String userName, String nickName, int sex,
								  String userPwd, String userEmail, int birthYear, int birthMonth,
								  int birthDay, String imei, String imsi, boolean sendEmail, String avatar,
								  AgnettyFutureListener listener) {

		RegisterReq req = new RegisterReq();
		req.setUserName(userName);
		req.setNickName(nickName);
		req.setSex(sex);
		req.setUserPwd(userPwd);
		req.setUserEmail(userEmail);
		// A year of zero or less means no birth date: month and day are sent only together with a
		// positive year and are not checked here, so birthYear 0 with birthMonth 5 leaves all
		// three fields unset.
		if (birthYear > 0) {
			req.setBirthYear(birthYear);
			req.setBirthMonth(birthMonth);
			req.setBirthDay(birthDay);
		}
		req.setSendEmail(sendEmail);
		// An empty or null avatar is left unset rather than sent as an empty value.
		if (StringUtil.isNotEmpty(avatar)) {
			req.setAvatar(avatar);
		}
		String url = getRequestAPI("/user/signup");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(RegisterHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(imei))
				.setProperty("imsi", ImsiUtils.encode(imsi))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The synchronized modifier makes this method and anonymous share this object's lock, so two
	 * threads cannot build and start these two requests at the same moment on the same instance.
	 */
	@Override
	public synchronized AgnettyFuture checkAnonymous(String imei, String imsi,
			AgnettyFutureListener listener) {

		// No field is set on the bean, so the request carries only whatever defaults AnonymousReq
		// has; the device identity comes from the imei and imsi headers.
		AnonymousReq req = new AnonymousReq(); // 匿名用户的实体
		String url = getRequestAPI("/user/anonymous/load");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(UserHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(imei))
				.setProperty("imsi", ImsiUtils.encode(imsi))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	// 匿名登录
	@Override
	public synchronized AgnettyFuture anonymous(String name, String sex,
			String imei, String imsi, String avatar, int birthYear,
			int birthMonth, int birthDay, AgnettyFutureListener listener) {
		// Each profile field is set only when given, so fields the caller leaves empty are not
		// sent at all.
		AnonymousReq req = new AnonymousReq(); // 匿名用户的实体
		// Name and avatar use isNotEmpty, so a whitespace-only value is still sent, while sex
		// below uses isNotBlank and skips such a value.
		if (StringUtil.isNotEmpty(name)) {
			req.setNickName(name);
		}
		if (StringUtil.isNotEmpty(avatar)) {
			req.setAvatar(avatar);
		}
		// Month is sent whenever the year is positive, but the day needs its own positive check;
		// e.g. birthYear 1990, birthMonth 4, birthDay 0 sends year and month and leaves day unset.
		if (birthYear > 0) {
			req.setBirthYear(birthYear);
			req.setBirthMonth(birthMonth);
			if (birthDay > 0) {
				req.setBirthDay(birthDay);
			}
		}
		if (StringUtil.isNotBlank(sex)) {
			req.setSex(sex);
		}
		String url = getRequestAPI("/user/anonymous");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(UserHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(imei))
				.setProperty("imsi", ImsiUtils.encode(imsi))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	// 第三方登录
	@Override
	public AgnettyFuture thirdLogin(String thridId, int thirdType, String imei,
			String imsi, AgnettyFutureListener listener) {

		// The third-party id is stored in the snsToken field and the type in snsType; neither is
		// checked for blank here, unlike thirdUserAuth.
		ThirdLoginReq req = new ThirdLoginReq();
		req.setSnsToken(thridId);
		req.setSnsType(thirdType);
		String url = getRequestAPI("/user/login/third");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(UserHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(imei))
				.setProperty("imsi", ImsiUtils.encode(imsi))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Credentials go into the LoginReq body while the device identifiers travel as encoded
	 * headers; UserHandler parses the user result, the same handler used by the other login and
	 * profile calls.
	 */
	@Override
	public AgnettyFuture login(String userName, String userPwd, String imei,
			String imsi, AgnettyFutureListener listener) {
		LoginReq req = new LoginReq();
		req.setUserName(userName);
		req.setUserPwd(userPwd);
		String url = getRequestAPI("/user/login"); // 登录路径
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(UserHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(imei))
				.setProperty("imsi", ImsiUtils.encode(imsi))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * POST with no request body; only the headers and the path identify the session being closed,
	 * and SignOutHandler handles the reply.
	 */
	@Override
	public AgnettyFuture logout(AgnettyFutureListener listener) {

		String url = getRequestAPI("/logout"); // 注销路径
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setHandler(SignOutHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Blank username or captcha values are left unset instead of being sent as empty strings.
	 */
	@Override
	public AgnettyFuture forgetPassword(String userName, String captcha,
			AgnettyFutureListener listener) {
		UserValidationReq req = new UserValidationReq();
		if (StringUtil.isNotBlank(userName)) {
			req.setUserName(userName);
		}
		if (StringUtil.isNotBlank(captcha)) {
			req.setCaptcha(captcha);
		}
		String url = getRequestAPI("/forget/password");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(ForgetPasswordHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Each of the four fields is set only when non-blank, so one request shape serves a change by
	 * code or by old password, with the unused fields left unset.
	 */
	@Override
	public AgnettyFuture updatePassword(String userId, String code,String oldPassword,
			String newPassword, AgnettyFutureListener listener) {

		UserValidationReq req = new UserValidationReq();
		if (StringUtil.isNotBlank(userId)) {
			req.setUserId(userId);
		}
		if (StringUtil.isNotBlank(code)) {
			req.setCode(code);
		}
		if (StringUtil.isNotBlank(oldPassword)) {
			req.setOldPassword(oldPassword);
		}
		if (StringUtil.isNotBlank(newPassword)) {
			req.setNewPassword(newPassword);
		}
		String url = getRequestAPI("/update/password");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setListener(listener).setData(req)
				.setHandler(PasswordChangeHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * GET with no request data; GetCaptchaImageHandler handles the response.
	 */
	@Override
	public AgnettyFuture getCaptchaImage(AgnettyFutureListener listener) {
		String url = getRequestAPI("/captcha/create");
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setHandler(GetCaptchaImageHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The email is set only when non-blank; EmailBindHandler handles both this call and
	 * unbindEmail.
	 */
	@Override
	public AgnettyFuture bindEmail(String userEmail,
			AgnettyFutureListener listener) {
		UserValidationReq req = new UserValidationReq();
		if(StringUtil.isNotBlank(userEmail)) {
			req.setUserEmail(userEmail);
		}
		String url = getRequestAPI("/user/bind/email");
		return new HttpFuture.Builder(
				mContext, "POST").setData(req)
				.setUrl(url).setHandler(EmailBindHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The password goes into the bean through setUserPassWord, and a blank password leaves it
	 * unset.
	 */
	@Override
	public AgnettyFuture unbindEmail(String userPwd, AgnettyFutureListener listener) {
		UserValidationReq req = new UserValidationReq();
		if(StringUtil.isNotBlank(userPwd)) {
			req.setUserPassWord(userPwd);
		}
		String url = getRequestAPI("/user/unbind/email");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(EmailBindHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The token is set only when non-blank, but the type is always written, including zero.
	 */
	@Override
	public AgnettyFuture thirdUserAuth(String snsToken, int snsType,
			AgnettyFutureListener listener) {
		ThirdOperationReq req = new ThirdOperationReq();
		if(StringUtil.isNotBlank(snsToken)) {
			req.setSnsToken(snsToken);
		}
		req.setSnsType(snsType);
		String url = getRequestAPI("/user/auth/third");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(AuthHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Binding and unbinding share the same bean, setter and BindHandler and differ only in the
	 * endpoint path.
	 */
	@Override
	public AgnettyFuture thirdUserBind(String thirdId,
			AgnettyFutureListener listener) {

		ThirdOperationReq req = new ThirdOperationReq();
		if(StringUtil.isNotBlank(thirdId)) {
			req.setThridId(thirdId);
		}
		String url = getRequestAPI("/user/bind/third");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setData(req).setUrl(url).setHandler(BindHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture thirdUserUnBind(String thridId,
			AgnettyFutureListener listener) {
		ThirdOperationReq req = new ThirdOperationReq();
		if(StringUtil.isNotBlank(thridId)) {
			req.setThridId(thridId);
		}
		String url = getRequestAPI("/user/unbind/third");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setData(req).setUrl(url).setHandler(BindHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The username is set without a blank check, so a null or empty name is passed straight into
	 * the GET request.
	 */
	@Override
	public AgnettyFuture validationUsername(String userName,
			AgnettyFutureListener listener) {
		UserValidationReq req = new UserValidationReq();
		req.setUserName(userName);
		String url = getRequestAPI("/validation/username");
		return new HttpFuture.Builder(
				mContext, "GET")
				.setData(req).setUrl(url).setHandler(ValidationHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Same shape as validationUsername: the email is set unconditionally and ValidationHandler
	 * reads the reply.
	 */
	@Override
	public AgnettyFuture validationEmail(String email,
			AgnettyFutureListener listener) {
		UserValidationReq req = new UserValidationReq();
		req.setEmail(email);
		String url = getRequestAPI("/validation/email");
		return new HttpFuture.Builder(
				mContext, "GET")
				.setData(req).setUrl(url).setHandler(ValidationHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * Sent with PUT. Nickname and the three birth fields are always written, even when zero,
	 * unlike register, which omits the birth date for a non-positive year; email is set only when
	 * non-blank, and avatar and sex only when non-empty.
	 */
	@Override
	public AgnettyFuture updateProfile(String nickName, String userEmail,
									   String sex, String avatar, int birthYear, int birthMonth,
									   int birthDay, AgnettyFutureListener listener) {

		UpdateProfileReq req = new UpdateProfileReq();
		req.setNickName(nickName);
		if (StringUtil.isNotBlank(userEmail)) {
			req.setUserEmail(userEmail);
		}
		if (StringUtil.isNotEmpty(avatar)) {
			req.setAvatar(avatar);
		}
		if (StringUtil.isNotEmpty(sex)) {
			req.setSex(sex);
		}
		req.setBirthYear(birthYear);
		req.setBirthMonth(birthMonth);
		req.setBirthDay(birthDay);
		String url = getRequestAPI("/user/update");
		return new HttpFuture.Builder(
				mContext,
				"PUT").setUrl(url)
				.setData(req).setHandler(UserHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * The caller picks the HTTP method, so one URL serves different verbs; the id becomes the last
	 * path segment, e.g. id "42" gives REQUEST_API + "/news/collect/42".
	 */
	@Override
	public AgnettyFuture collect(String httpMethod, String id, int objectType,
			AgnettyFutureListener listener) {
		
		// A blank id returns null without building any request, so callers must handle a null
		// future.
		if(StringUtil.isBlank(id)) {
			return null;
		} else {
			String url = getRequestAPI("/news/collect/");
			//传递单个id
			url += id;
			return new HttpFuture.Builder(
					mContext, httpMethod).setUrl(url)
					.setHandler(TDNewsDefaultHandler.class).setListener(listener)
					.setProperty("User-Agent", TDNewsApplication.getUA())
					.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
					.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		}
	}
	/**
	 * The list form joins the ids into one path segment and returns null for a null or empty list.
	 */
	@Override
	public AgnettyFuture collect(String httpMethod, List<String> ids, int objectType, AgnettyFutureListener listener) {
		if(ListUtil.isEmpty(ids)) {
			return null;
		} else {
			//将集合转换为字符串以逗号间隔
			String  result=Arrays.toString(ids.toArray()).replace("[","").replace("]","").replace(" ","");
			String url = getRequestAPI("/news/collect/") + result;
			return new HttpFuture.Builder(
					mContext, httpMethod).setUrl(url)
					.setHandler(TDNewsDefaultHandler.class).setListener(listener)
					.setProperty("User-Agent", TDNewsApplication.getUA())
					.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
					.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		}
	}
	/**
	 *@category 获取本地有的收藏
	 */
	@Override
	public AgnettyFuture getLocalCollectData(int offset, int limit, long since,
			AgnettyFutureListener listener) {
		// Runs on the device, not the network: offset, limit and since travel in a MyCollectReq to
		// GetLocalCollectionHandler.
		MyCollectReq req = new MyCollectReq();
		req.setOffset(offset);
		req.setLimit(limit);
		req.setSince(since);
		return new LocalFuture.Builder(
				mContext).setData(req)
				.setListener(listener).setHandler(GetLocalCollectionHandler.class)
				.execute();
	}


	@Override
	public AgnettyFuture deleteLocalCollectData(List<String> ids,
			AgnettyFutureListener listener) {
		// Local deletion by id list through DeleteLocalCollectionHandler; no request is sent to
		// the server here.
		MyCollectReq req = new MyCollectReq();
		req.setIds(ids);
		return new LocalFuture.Builder(
				mContext).setData(req)
				.setListener(listener).setHandler(DeleteLocalCollectionHandler.class)
				.execute();
	}


	/**
	 * @category 获取我的收藏分页
	 */
	@Override
	public AgnettyFuture myCollect(int type, long max,long since, int size,
			AgnettyFutureListener listener) {
		// Server-side collection paging goes through the V2 list endpoint.
		String url = getRequestAPI("/news/V2/collection/list");
		MyCollectReq req = new MyCollectReq();
		// Type 0 pages by max and any other type by since, so only one bound is set; e.g. type 0
		// with max 1000 and since 5 sends max 1000 and ignores since.
		if(type == 0){
			req.setMax(max);
		}else{
			req.setSince(since);
		}
		req.setType(type);
		req.setPageSize(size);
		return new HttpFuture.Builder(
				mContext,
				"GET").setData(req)
				.setUrl(url).setHandler(MyCollectHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture userAction(String objectId, int actionType, int objectType,
			AgnettyFutureListener listener) {
		// The object id is appended to the path, while the action type and object type travel in
		// the request body.
		String url = getRequestAPI("/news/action/");
		url += objectId;
		UserActionReq req = new UserActionReq();
		req.setActionType(actionType);
		req.setObjectType(objectType);
		return new HttpFuture.Builder(
				mContext, "POST").setUrl(url).setData(req)
				.setHandler(UserActionHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture search(String keyword, int pageNumber, int pageSize,
					AgnettyFutureListener listener) {
		// Keyword and page settings go into SearchReq; the keyword is set without a blank check.
		String url = getRequestAPI("/news/search");
		SearchReq req = new SearchReq();
		req.setKeyword(keyword);
		req.setPageNumber(pageNumber);
		req.setPageSize(pageSize);
		 return new HttpFuture.Builder(
					mContext, "GET").setUrl(url).setData(req)
					.setHandler(SearchHandler.class).setListener(listener)
					.setProperty("User-Agent", TDNewsApplication.getUA())
					.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
					.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * @category 标签列表分页请求
	 */
	@Override
	public AgnettyFuture tags(int page, int Size, AgnettyFutureListener listener) {

		String url = getRequestAPI("/news/tag/list");
		TagReq req = new TagReq();
		req.setPageNumber(page);
		req.setPageSize(Size);
		// createHttpBuilder supplies the common headers and, when mParseInstallId is non-blank,
		// the User-Pid header that inline builders do not add.
		HttpFuture.Builder builder = createHttpBuilder(mContext, "GET");

		builder.setUrl(url)
				.setData(req)
				.setHandler(TagsHandler.class)
				.setListener(listener);

		return builder.execute();
	}

	/**
	 * @category 获取频道
	 */
	@Override
	public AgnettyFuture channels(AgnettyFutureListener listener) {
		// Fetches the channel list and asks the server to skip an unchanged list by sending the
		// previously stored ETag.
		String url = getRequestAPI("/news/v2/channel/list");

		HttpFuture.Builder builder = new HttpFuture.Builder(
				mContext,
				"GET").setUrl(url)
				.setHandler(GetChannelsHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale);

		/**
		 * 请求上次返回的ETag (304_Not_Modified or 200)
		 */
		PublishTime publishTime = DaoFactory.getInstance(mContext).getPublishTimeDao().getPublishTime(TDNewsApplication.mUser.getId());
		// The header is added only when a row exists and its stored value is non-blank, and it
		// must be set before execute runs the request.
		if(publishTime != null && StringUtil.isNotBlank(publishTime.getChannelListMd5())){
			builder.setProperty("If-None-Match", publishTime.getChannelListMd5());
		}

		return builder.execute();
	}

	 /**
	  * @category 获取频道内容
	  */
	@Override
	public AgnettyFuture channelItem(String channelId, AgnettyFutureListener listener) {
		// The channel id becomes the last path segment; GetChannelItemHandler reads the reply.
		String url = getRequestAPI("/news/channel/item/");
		url += channelId;
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setHandler(GetChannelItemHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	/**
	 * @category 频道内容列表分页
	 */
	@Override
	public AgnettyFuture channelObjects(String channelId, GetChannelContentReq req, AgnettyFutureListener listener) {
		// Paged channel contents built through createHttpBuilder.
		AgnettyFuture future = null;
		
		String url = getRequestAPI("/news/channel/");
		url += channelId;
		// The channel id is both appended to the path and written into the caller's request bean,
		// so the passed req is changed by this call.
		req.setChannelId(channelId);
		HttpFuture.Builder builder = createHttpBuilder(mContext, "GET");
		builder.setUrl(url);
		builder.setData(req);
		builder.setHandler(GetChannelContentPreviewHandler.class);
		builder.setListener(listener);

		future = builder.execute();
		return future;
	}

	   /**
	    * @category 频道订阅
	  	*/
	@Override
	public AgnettyFuture channelSubscribe(List<Channel> ids, AgnettyFutureListener listener) {
		String url = getRequestAPI("/news/v2/channel/subscribe/");
		// The whole channel list is serialised by fastjson into one JSON string body, and the
		// Content-Type header below matches that body.
		String data = JSON.toJSONString(ids);
		return new HttpFuture.Builder(
				mContext, "POST").setUrl(url).setData(data)
				.setHandler(TDNewsDefaultHandler.class).setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.setProperty("Content-Type", "application/json;charset=UTF-8").execute();
	}



	/**
	 * Delegates with no channel id and push false; the two-step overload chain ends in the private
	 * method with isAuto false.
	 */
	@Override
	public AgnettyFuture objectDetail(String id, AgnettyFutureListener listener) {
		return objectDetail(id, null, false, listener);
	}

	public AgnettyFuture objectDetail(String id, String channelId, boolean pushFlag, AgnettyFutureListener listener) {
		return objectDetail(id, channelId, pushFlag, false, listener);
	}

	/**
	 * Builds the detail URL by appending optional query parameters in order fc, push, source; each
	 * step checks for a "?" so the first parameter uses "?" and later ones use "&".
	 */
	private AgnettyFuture objectDetail(String id, String channelId, boolean pushFlag, boolean isAuto, AgnettyFutureListener listener) {
		String url = getRequestAPI("/news/static/detail/");
		url += id;

		// The fc parameter is added only for a non-blank channel id; if the id itself carries a
		// "?", every added parameter is joined with "&".
		if (url.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "?fc=" + channelId;
			}
		}

		// The push flag is always appended; e.g. id "99", channel "5", push true gives
		// ".../news/static/detail/99?fc=5&push=true".
		if (url.indexOf("?") != -1) {
			//存在参数
			url += "&push=" + pushFlag;
		} else {
			//不存在参数
			url += "?push=" + pushFlag;
		}

		// source=AUTO is added only for the auto variant used by objectDetailAuto.
		if(isAuto) {
			if (url.indexOf("?") != -1) {
				//存在参数
				url += "&source=AUTO";
			} else {
				//不存在参数
				url += "?source=AUTO";
			}
		}

		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(url);
		builder.setHandler(GetObjectDetailHandler.class);
		// objectDetailAuto passes a null listener, so the listener is set only when one is given
		// and the result then goes only to the handler.
		if (listener != null) {
			builder.setListener(listener);
		}
		builder.setProperty("User-Agent", TDNewsApplication.getUA());
		builder.setProperty("User-DeviceId", TDNewsApplication.getDeviceID());
		builder.setProperty("Accept-Language", TDNewsApplication.mLocale);

		return builder.execute();
	}

	/**
	 * Temporary detail takes only the push parameter and uses the V2 handler, unlike objectDetail.
	 */
	@Override
	public AgnettyFuture objectTempDetail(boolean pushFlag, String id,
			AgnettyFutureListener listener) {
		String url = getRequestAPI("/news/temp/static/detail/");
		url += id;

		if (url.indexOf("?") != -1) {
			//存在参数
			url += "&push=" + pushFlag;
		} else {
			//不存在参数
			url += "?push=" + pushFlag;
		}
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(url);
		builder.setHandler(GetObjectDetailHandlerV2.class);
		if (listener != null) {
			builder.setListener(listener);
		}
		//用户UA
		builder.setProperty("User-Agent", TDNewsApplication.getUA());
		//用户Device ID
		builder.setProperty("User-DeviceId", TDNewsApplication.getDeviceID());
		//多语言支持
		builder.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();

	}

	/**
	 * Takes a full URL from the caller instead of building one with getRequestAPI, then appends
	 * the same fc, push and source parameters as objectDetail.
	 */
	@Override
	public AgnettyFuture objectDetailV2(String url, AgnettyFutureListener listener) {
		return objectDetailV2(url, null, false, listener);
	}

	public AgnettyFuture objectDetailV2(String url, String channelId,boolean pushFlag, AgnettyFutureListener listener) {
		return objectDetailV2(url, channelId, pushFlag, false, listener);
	}

	private AgnettyFuture objectDetailV2(String url, String channelId,boolean pushFlag,boolean isAuto, AgnettyFutureListener listener) {

		if (url.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "?fc=" + channelId;
			}
		}

		if (url.indexOf("?") != -1) {
			//存在参数
			url += "&push=" + pushFlag;
		} else {
			//不存在参数
			url += "?push=" + pushFlag;
		}

		if(isAuto) {
			if (url.indexOf("?") != -1) {
				//存在参数
				url += "&source=AUTO";
			} else {
				//不存在参数
				url += "?source=AUTO";
			}
		}

		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(url);
		builder.setHandler(GetObjectDetailHandlerV2.class);
		if (listener != null) {
			builder.setListener(listener);
		}
		//用户UA
		builder.setProperty("User-Agent", TDNewsApplication.getUA());
		//用户Device ID
		builder.setProperty("User-DeviceId", TDNewsApplication.getDeviceID());
		//多语言支持
		builder.setProperty("Accept-Language", TDNewsApplication.mLocale);

		return builder.execute();
	}

	/**
	 * Starts a detail request with no listener and source=AUTO, so the caller receives no callback
	 * and only the handler sees the result.
	 */
	@Override
	public AgnettyFuture objectDetailAuto(String id) {
		return objectDetailAuto(null, id);
	}

	/**
	 * Argument order differs from objectDetail: here the channel id comes first and the object id
	 * second.
	 */
	public AgnettyFuture objectDetailAuto(String channelId, String id) {
		return objectDetail(id, channelId, false, true, null);
	}


	/**
	 * Auto variant of the V2 detail request, with no channel id and no listener.
	 */
	public AgnettyFuture objectDetailAutoV2(String objectDetailURL) {
		return objectDetailAutoV2(null, objectDetailURL);
	}

	/**
	 * Passes push false, isAuto true and a null listener to the private V2 builder.
	 */
	public AgnettyFuture objectDetailAutoV2(String channelId, String objectDetailURL) {
		return objectDetailV2(objectDetailURL, channelId, false, true, null);
	}

	/**
	 * Delegates with no channel id and push false.
	 */
	@Override
	public AgnettyFuture objectComments(String id, int page, int size, int type,AgnettyFutureListener listener) {
		return objectComments(null, false, id, page, size, type, listener);
	}

	/**
	 * Builds the comment-list URL with the same fc and push query logic as objectDetail, then
	 * sends the paging settings in the request bean.
	 */
	public AgnettyFuture objectComments(String channelId, boolean pushFlag, String id, int page, int size, int type,AgnettyFutureListener listener) {
		AgnettyFuture future = null;
		String url = getRequestAPI("/news/v2/comment/list/");
		url += id;

		if (url.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "?fc=" + channelId;
			}
		}

		// Push is always appended; e.g. id "7", no channel and push false give
		// ".../news/v2/comment/list/7?push=false".
		if (url.indexOf("?") != -1) {
			//存在参数
			url += "&push=" + pushFlag;
		} else {
			//不存在参数
			url += "?push=" + pushFlag;
		}
		GetObjectCommentListReq req = new GetObjectCommentListReq();
		req.setType(type);
		req.setPageNumber(page);
		req.setPageSize(size);

		future = new HttpFuture.Builder(
				mContext,"GET").setUrl(url).setData(req)
				.setHandler(GetObjectCommentHandler.class).setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}
	/**
	 * @category 发表评论
	 */
	@Override
	public AgnettyFuture objectComment(String objectId, String content,
			String replayCommentId, AgnettyFutureListener listener) {
		// Posting a comment puts the object id in the path and the text in the body.
		String url = getRequestAPI("/news/comment/");
		url += objectId;
		SendCommentReq req = new SendCommentReq();
		req.setComment(content);
		// A reply target is set only when a non-blank comment id is given; otherwise the comment
		// is posted at top level.
		if(StringUtil.isNotBlank(replayCommentId)) {
			req.setCommentId(replayCommentId);
		}
		HttpFuture future = new HttpFuture.Builder(mContext, "POST")
				.setData(req).setUrl(url).setHandler(SendCommentHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();

		return future;
	}

	// 版本更新
	@Override
	public AgnettyFuture CheckUpgrade(int clientVersion, String osType,
			AgnettyFutureListener listener) {

		// Sends the client version and OS type as request data; CheckUpgradeHandler reads the
		// reply.
		String requestUrl = getRequestAPI("/checkupdate");
		CheckUpgradeReq req= new CheckUpgradeReq();
		req.setOsType(osType);
		req.setClientVersion(clientVersion);
		AgnettyFuture future = new HttpFuture.Builder(mContext, "GET")
				.setData(req).setUrl(requestUrl).setHandler(CheckUpgradeHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();

		return future;
	}

	@Override
	public AgnettyFuture feedback(String content, String imageId,
			AgnettyFutureListener listener) {

		String requestUrl = getRequestAPI("/feedback");
		// FeedBackReq setters return the bean, so content and image id are set in one chained
		// expression, and the image id is passed without a check.
		FeedBackReq req= new FeedBackReq().setContent(content).setImageId(imageId);
		AgnettyFuture future = new HttpFuture.Builder(mContext, "POST")
				.setData(req).setUrl(requestUrl).setHandler(FeedbackHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}

	@Override
	public AgnettyFuture cooperate(String content,
			AgnettyFutureListener listener) {
		
		// Cooperation message posted with the default handler, which several fire-and-forget calls
		// in this class share.
		String requestUrl = getRequestAPI("/cooperate");
		CooperateReq req= new CooperateReq();
		req.setContent(content);
		AgnettyFuture future = new HttpFuture.Builder(mContext, "POST")
				.setData(req).setUrl(requestUrl).setHandler(TDNewsDefaultHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}
	@Override
	public AgnettyFuture channelSubscribe(String id, AgnettyFutureListener listener) {
		// Single-channel subscribe puts the id in place of the "{id}" placeholder and sends PUT
		// with no body, e.g. id "3" gives ".../news/v2/channel/3/subscribe/"; String.replace
		// throws NullPointerException for a null id.
		String requestURL = getRequestAPI("/news/v2/channel/{id}/subscribe/");
		requestURL = requestURL.replace("{id}", id);
		AgnettyFuture future = new HttpFuture.Builder(mContext, "PUT")
				.setUrl(requestURL).setHandler(TDNewsDefaultHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}

	/**
	 *@category 上传图片  
	 */
	@Override
	public AgnettyFuture uploadPic(String fileName, String filePath,
			AgnettyFutureListener listener) {

		// Multipart upload: the file goes under the form field "file" with an image content type,
		// through FormUploadFuture, and UploadAvatarHandler reads the reply.
		String requestUrl = getRequestAPI("/image/upload");
		FormUploadFile file = new FormUploadFile("file", fileName, filePath);
		file.setContentType("image/*");
		AgnettyFuture future=new FormUploadFuture.Builder(mContext).setUrl(requestUrl).setHandler(UploadAvatarHandler.class)
				.setUploadFiles(file).setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}


	@Override
	public AgnettyFuture objectReport(String objectId, String content,int type,
			AgnettyFutureListener listener) {
		// The reported object id is appended to the path, while content and type travel in the
		// chained ObjectReportReq.
		String requestURL = getRequestAPI("/report/");
		requestURL += objectId;
		ObjectReportReq req = new ObjectReportReq().setContent(content).setType(type);
		AgnettyFuture future = new HttpFuture.Builder(mContext, "POST").setUrl(requestURL)
				.setData(req).setHandler(TDNewsDefaultHandler.class).setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
		return future;
	}
	
	/**
	 * @category 设置接口地址获取
	 */
	public static String getRequestAPI(String requestPath){
		// Plain concatenation with no slash handling, so every path passed in starts with "/",
		// e.g. "/feedback" becomes REQUEST_API + "/feedback"; it is static so callers need no
		// instance.
		String host = TDNewsRequestAPI.REQUEST_API;
		return host + requestPath;
	}


	/**
	 * @category image request
	 */
	@Override
	public AgnettyFuture imageDownload(String url, String filePath,
			AgnettyFutureListener listener) {

		// Hands the URL and target path to DownloadFuture with download mode 0; none of the app
		// headers are set on this request.
		return new DownloadFuture.Builder(
				mContext).setUrl(url).setDownloadMode(0)
				.setPath(filePath).setListener(listener).execute();
	}

	/**
	 * @category delay http or local action(package local future, sometimes we should delay do some action)
	 */
	@Override
	public AgnettyFuture delayTask(int delay, AgnettyFutureListener listener) {
		// Runs no real work: LocalDefaultHandler with a delay lets the listener be called back
		// after that delay, which callers use to postpone an action.
		return new LocalFuture.Builder(mContext)
				.setHandler(LocalDefaultHandler.class).setDelay(delay)
				.setListener(listener).execute();
	}

	@Override
	public AgnettyFuture configList() {
		// No listener is set, so the config result reaches only GetConfigsHandler.
		String requestUrl = getRequestAPI("/config/list");
		HttpFuture.Builder builder = new HttpFuture.Builder(
				mContext,
				"GET").setUrl(requestUrl)
				.setHandler(GetConfigsHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale);

		//设置上次返回的ETag (304_Not_Modified or 200)
		String configETag = TDNewsApplication.mPrefer.getString("config_list_md5", TDNewsCst.BLANK);
		if(StringUtil.isNotBlank(configETag)){
			builder.setProperty("If-None-Match", configETag);
		}

		return builder.execute();
	}

	/**
	 * Same request as configList, except that needMD5 false omits the If-None-Match header even
	 * when an ETag is stored.
	 */
	public AgnettyFuture configList(boolean needMD5) {
		String requestUrl = getRequestAPI("/config/list");
		HttpFuture.Builder builder = new HttpFuture.Builder(
				mContext,
				"GET").setUrl(requestUrl)
				.setHandler(GetConfigsHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale);

		//设置上次返回的ETag (304_Not_Modified or 200)
		String configETag = TDNewsApplication.mPrefer.getString("config_list_md5", TDNewsCst.BLANK);
		if(StringUtil.isNotBlank(configETag) && needMD5){
			builder.setProperty("If-None-Match", configETag);
		}

		return builder.execute();
	}

	@Override
	public AgnettyFuture logEvent(final LogEvent logEvent, AgnettyFutureListener listener) {
		// A null event returns null without any request.
		if (logEvent == null)
			return null;

		// The event is wrapped in a one-element list through an anonymous ArrayList subclass whose
		// initializer calls add, which is why the parameter is final; the list overload then does
		// the sending.
		List<LogEvent> events = new ArrayList<LogEvent>() {
			{
				add(logEvent);
			}
		};

		return logEvent(events, listener);
	}

	@Override
	public AgnettyFuture logEvent(List<LogEvent> events, AgnettyFutureListener listener) {
		AgnettyFuture future = null;
		// A null or empty list returns null without any request.
		if (ListUtil.isEmpty(events)) {
			return null;
		}

		String requestUrl = getRequestAPI("/log/client/useraction");

		String json = JSON.toJSONString(events);
		LogUtil.d(">>>>>> BL logEvent:" + json);

		String data = JSON.toJSONString(events);

		// createHttpBuilder adds the common headers, and the JSON array body is paired with the
		// JSON Content-Type header below.
		HttpFuture.Builder builder = createHttpBuilder(mContext, "POST");
		builder.setUrl(requestUrl)
				.setData(data)
				.setHandler(TDNewsDefaultHandler.class)
				.setListener(listener)
				.setProperty("Content-Type", "application/json;charset=UTF-8");

		future = builder.execute();

		return future;


	}

	@Override
	public AgnettyFuture objectDetailDynamic(GetObjectDetailDynamicReq req,
			AgnettyFutureListener listener) {
		// The id from the request bean forms the last path segment, and the same bean is also sent
		// as request data.
		String url = getRequestAPI("/news/dynamic/detail/");
		url += req.getId();
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setData(req)
				.setListener(listener).setHandler(GetObjectDetailDynamicHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	/**
	 * Adds the fc and push query parameters to the dynamic-detail URL with the same "?" or "&"
	 * choice as objectDetail before sending the bean.
	 */
	public AgnettyFuture objectDetailDynamic(String channelId, boolean pushFlag, GetObjectDetailDynamicReq req, AgnettyFutureListener listener) {
		String url = getRequestAPI("/news/dynamic/detail/");
		url += req.getId();
		if (url.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				url += "?fc=" + channelId;
			}
		}

		if (url.indexOf("?") != -1) {
			//存在参数
			url += "&push=" + pushFlag;
		} else {
			//不存在参数
			url += "?push=" + pushFlag;
		}

		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setData(req)
				.setListener(listener).setHandler(GetObjectDetailDynamicHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getMsgUnreadCount(long updateTime, AgnettyFutureListener listener) {
		// Unread message count since updateTime, parsed by IntegerHandler.
		String url = getRequestAPI("/news/msg/unread/num/");
		MessageListReq req = new MessageListReq();
		req.setUpdateTime(updateTime);
		return  new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setListener(listener)
				.setData(req).setHandler(IntegerHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getMsgUnreadList(long updateTime, AgnettyFutureListener listener) {
		// Same request shape as the count call, but MessageListHandler parses a message list.
		String url = getRequestAPI("/news/msg/unread/list/");
		MessageListReq req = new MessageListReq();
		req.setUpdateTime(updateTime);
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setListener(listener)
				.setData(req).setHandler(MessageListHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getMsgFromLocal(int offset, int limit, int msgType,
			AgnettyFutureListener listener) {
		// Local message page: offset goes into pageNumber and limit into pageSize of the chained
		// MessageReq.
		MessageReq req = new MessageReq().setPageNumber(offset).setPageSize(limit).setMsgType(msgType);
		return new LocalFuture.Builder(mContext)
				.setHandler(MessageListLocalHandler.class)
				.setListener(listener)
				.setData(req)
				.execute();
	}

	@Override
	public AgnettyFuture imageCompression(String path,
			AgnettyFutureListener listener) {
		// Local compression of the image at the given path, carried in a FeedbackListReq.
		FeedbackListReq req =new FeedbackListReq().setImgPath(path);
		return new LocalFuture.Builder(mContext)
				.setHandler(ImageCompressionHandler.class)
				.setListener(listener)
				.setData(req)
				.execute();
	}

	@Override
	public AgnettyFuture getDataFromRemoteUnreadList(Long updateTime, AgnettyFutureListener listener) {
		// Remote unread feedback since updateTime; the boxed Long is passed to the bean unchanged.
		FeedBackReq request = new FeedBackReq().setUpdateTime(updateTime);
		String requestApi = getRequestAPI("/feedback/unread/list");
		return new HttpFuture.Builder(mContext, "GET")
				.setListener(listener)
				.setData(request)
				.setUrl(requestApi).setHandler(GetFeedbackRemoteHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getDataFromRemoteUnreadNum(Long updateTime, AgnettyFutureListener listener) {
		// Same request data as the list call, but reads a count through IntegerHandler from the
		// num endpoint.
		FeedBackReq request = new FeedBackReq().setUpdateTime(updateTime);
		String requestApi = getRequestAPI("/feedback/unread/num");
		return new HttpFuture.Builder(mContext, "GET")
				.setListener(listener)
				.setData(request)
				.setUrl(requestApi).setHandler(IntegerHandler.class)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture setFeedbackToLocal(FeedbackMessage feedbackMsgList, AgnettyFutureListener listener) {
		// Stores the given message locally through SetFeedbackLocalHandler; no network request is
		// made.
		FeedbackListReq request = new FeedbackListReq().setFeedbackMsgList(feedbackMsgList);
		return new LocalFuture.Builder(mContext)
				.setHandler(SetFeedbackLocalHandler.class)
				.setListener(listener)
				.setData(request)
				.execute();
	}

	@Override
	public AgnettyFuture getFeedbackFromLocal(int offset, int limit,
			AgnettyFutureListener listener) {
		// Local feedback page: offset and limit are stored as page number and page size.
		BasePageRequest request = new BasePageRequest();
		request.setPageNumber(offset);
		request.setPageSize(limit);
		return new LocalFuture.Builder(mContext)
				.setHandler(GetFeedbackLocalHandler.class)
				.setListener(listener)
				.setData(request)
				.execute();
	}

	@Override
	public AgnettyFuture deleteOldCacheFolder(AgnettyFutureListener listener) {
		// Local job with no request data; DeleteOldCacheFolderHandler does the work.
		return new LocalFuture.Builder(mContext)
				.setHandler(DeleteOldCacheFolderHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture calFolderSize(AgnettyFutureListener listener) {
		// Local job that reports the cache folder size through CalCacheFolderSizeHandler.
		return new LocalFuture.Builder(mContext)
				.setHandler(CalCacheFolderSizeHandler.class)
				.setListener(listener)
				.execute();
	}

	/**
	 * Widget news for one widget id, with the stored widget-list ETag sent as If-None-Match.
	 */
	@Override
	public AgnettyFuture getWidgetNews(int appWidgetId, AgnettyFutureListener listener) {
		AppWidgetReq req = new AppWidgetReq();
		req.setAppWidgetId(appWidgetId);
		String requestApi = getRequestAPI("/widget/list");
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET")
		.setUrl(requestApi).setData(req).setHandler(GetWidgetNewsHandler.class).setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		
		//设置上次返回的ETag (304_Not_Modified or 200)
		if(StringUtil.isNotBlank(TDNewsApplication.mPrefer.getWidgetListEtag())){
			builder.setProperty("If-None-Match", TDNewsApplication.mPrefer.getWidgetListEtag());
		}
		return builder.execute();
	}

	@Override
	public AgnettyFuture getWidgetOfflineNews(int appWidgetId, AgnettyFutureListener listener) {
		// Offline widget news comes from local storage through GetOfflineWidgetNewsHandler.
		AppWidgetReq req = new AppWidgetReq().setAppWidgetId(appWidgetId);
		return new LocalFuture.Builder(mContext)
				.setHandler(GetOfflineWidgetNewsHandler.class)
				.setData(req)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture getWebBodyContent(String url,
			AgnettyFutureListener listener) {
		// An empty or null URL returns null; otherwise the raw URL is fetched with none of the app
		// headers, and TDNewsWebContentHandler reads the body.
		return TextUtils.isEmpty(url) ? null : new HttpFuture.Builder(mContext, "GET").setUrl(url)
				.setListener(listener)
				.setHandler(TDNewsWebContentHandler.class)
				.execute();
	}

	@Override
	public AgnettyFuture getGallery(String channelId, String objectId, AgnettyFutureListener listener) {
		// The gallery URL takes only the optional fc parameter, with no push flag.
		String requestApi = getRequestAPI("/news/imagearry/detail/") + objectId;

		if (requestApi.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				requestApi += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				requestApi += "?fc=" + channelId;
			}
		}

		return new HttpFuture.Builder(mContext, "GET")
				.setUrl(requestApi)
				.setHandler(GetGalleryHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getTopic(String channelId, String objectId, int page, int size,
			AgnettyFutureListener listener) {
		// Topic page: optional fc in the URL, paging in a BasePageRequest body.
		String requestApi = getRequestAPI("/topic/list/")+objectId;

		if (requestApi.indexOf("?") != -1) {
			//存在参数
			if (StringUtil.isNotBlank(channelId)) {
				requestApi += "&fc=" + channelId;
			}
		} else {
			//不存在参数
			if (StringUtil.isNotBlank(channelId)) {
				requestApi += "?fc=" + channelId;
			}
		}

		BasePageRequest request = new BasePageRequest();
		request.setPageNumber(page);
		request.setPageSize(size);
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(requestApi).setData(request)
				.setHandler(GetTopicHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture getTopicFromLocal(int offset, int limit,
			String topicId, AgnettyFutureListener listener) {
		// Local topic page chained onto TopicReq and read by GetTopicFromLocalHandler.
		TopicReq req =new  TopicReq().setOffset(offset).setLimit(limit).setTopicId(topicId);
		return new LocalFuture.Builder(mContext)
				.setData(req)
				.setHandler(GetTopicFromLocalHandler.class)
				.setListener(listener)
				.execute();
	}

	/**
	 * Convenience overload that records a successful share with a null result.
	 */
	public AgnettyFuture shareLog(int type, String objectId, String shareDst, AgnettyFutureListener listener) {
		return shareLog(type, objectId, shareDst, EShareStatus.SUCCESS.getStatus(), null, listener);
	}

	@Override
	public AgnettyFuture shareLog(int type, String objectId, String shareDst, int shareStatus, String shareResult, AgnettyFutureListener listener) {
		String requestApi = getRequestAPI("/log/share");
		ShareLogReq request = new ShareLogReq();
		request.setObjectId(objectId);
		request.setType(type);
		request.setShareDst(shareDst);
		request.setShareResult(shareResult);
		request.setShareStatus(shareStatus);

		// The user id is added only when a user is loaded; otherwise the share log is sent without
		// it.
		if(TDNewsApplication.mUser != null) {
			request.setUserId(TDNewsApplication.mUser.getId());
		}

		HttpFuture.Builder builder = createHttpBuilder(mContext, "POST");
		builder.setUrl(requestApi)
				.setData(request)
				.setHandler(ShareLogHandler.class)
				.setListener(listener);

		return builder.execute();
	}

	public HttpFuture.Builder createHttpBuilder(Context context, String httpMethod) {
		// A blank or null method falls back to GET, e.g. "" becomes "GET"; callers then set the
		// URL, data, handler and listener and call execute themselves.
		String method = StringUtil.isBlank(httpMethod) ? "GET" : httpMethod;
		HttpFuture.Builder builder = new HttpFuture.Builder(context, method);
		builder.setProperty("User-Agent", TDNewsApplication.getUA());
		builder.setProperty("User-DeviceId", TDNewsApplication.getDeviceID());
		builder.setProperty("Accept-Language", TDNewsApplication.mLocale);
		//如果ParseInstallId 可用
		if(StringUtil.isNotBlank(TDNewsApplication.mParseInstallId)) {
			builder.setProperty("User-Pid", TDNewsApplication.mParseInstallId);
		}

		return builder;
	}

	/**
	 * Weather request built inline with no app headers; country, city and town are set only when
	 * non-blank, and day is always set.
	 */
	@Override
	public AgnettyFuture getWeatherInfo(String countryName, String city, String town, int day,
			AgnettyFutureListener listener) {
		WeatherListReq req = new WeatherListReq();
		if (StringUtil.isNotBlank(countryName)) {
			req.setmCountryName(countryName);
		}
		if (StringUtil.isNotBlank(city)) {
			req.setmCity(city);
		}
		if(StringUtil.isNotBlank(town)) {
			req.setmTown(town);
		}
		req.setmDay(day);
		String requestApi = getRequestAPI("/weather/list");
		return new HttpFuture.Builder(mContext,"GET").setData(req)
				.setUrl(requestApi).setHandler(GetWeatherInfoHandler.class)
				.setListener(listener).execute();
	}

	@Override
	public AgnettyFuture getWeatherInfoFromLocal(AgnettyFutureListener listener) {
		// Reads weather already stored on the device through GetWeatherInfoLocalHandler.
		return new LocalFuture.Builder(mContext)
				.setHandler(GetWeatherInfoLocalHandler.class)
				.setListener(listener)
				.execute();
	}

	@Override
	public AgnettyFuture getUserInfo(String userName,
			AgnettyFutureListener listener) {
		// The username is optional, and the no-broadcast flag is always set on this request.
		UserValidationReq req = new UserValidationReq();
		if(StringUtil.isNotBlank(userName)) {
			req.setUserName(userName);
		}
		req.setNoBroadcast(true);
		String url = getRequestAPI("/user/getinfo");
		return new HttpFuture.Builder(
				mContext, "GET")
				.setUrl(url).setHandler(UserHandler.class).setData(req)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture getChannelTheme(AgnettyFutureListener listener) {

		// GET of all themes with no request data; GetThemeHandler reads the reply.
		return new HttpFuture.Builder(
				mContext,
				"GET").setUrl(getRequestAPI("/news/theme/all"))
				.setHandler(GetThemeHandler.class)
				.setListener(listener).setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture channelThemeSubscribe(String themeIds,
			AgnettyFutureListener listener) {
		// Theme ids go as one string in the bean; no splitting or checking is done here.
		ChannelThemeReq req = new ChannelThemeReq();
		req.setThemeIds(themeIds);
		return new HttpFuture.Builder(
				mContext,
				"POST").setUrl(getRequestAPI("/news/theme/selected"))
				.setHandler(TDNewsDefaultHandler.class)
				.setData(req).setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture webDel(String objectId, String warnType, AgnettyFutureListener listener) {
		// The object id is appended after "/" to the path, and the warn type travels in WebDelReq.
		String requestApi = getRequestAPI("/news/wbdel")+"/"+objectId;
		return new HttpFuture.Builder(mContext,"GET")
				.setUrl(requestApi)
				.setHandler(TDNewsDefaultHandler.class)
				.setData(new WebDelReq().setWarnType(warnType))
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture readnumDetail(String objectId, int cooperateStatus) {
		// No listener is set, so the result reaches only the default handler; the cooperate status
		// travels in the bean.
		String requestApi = getRequestAPI("/news/readnum/detail")+"/"+objectId;
		return new HttpFuture.Builder(mContext,"GET")
				.setUrl(requestApi)
				.setHandler(TDNewsDefaultHandler.class)
				.setData(new ReadnumDetailReq().setCooperateStatus(cooperateStatus))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();

	}

	/**
	 * 获取用户等级List
	 * @param listener
	 * @return
	 */
	@Override
	public AgnettyFuture userClass(AgnettyFutureListener listener) {

		// User class list with ETag support, following the same pattern as configList.
		HttpFuture.Builder builder = new HttpFuture.Builder(
				mContext,
				"GET").setUrl(getRequestAPI("/user/class"))
				.setHandler(GetUserClassHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale);
		/**
		 * 请求上次返回的ETag (304_Not_Modified or 200)
		 */
		String etag = TDNewsApplication.mPrefer.getString("user_class_md5", TDNewsCst.BLANK);
		if(StringUtil.isNotBlank(etag)){
			builder.setProperty("If-None-Match", etag);
		}

		return builder.execute();
	}

	@Override
	public AgnettyFuture commentDetail(String supId,
			AgnettyFutureListener listener) {
		// The path is assembled before getRequestAPI adds the host; the reply is parsed by
		// SendCommentHandler, the same handler as objectComment.
		String requestApi = "/news/comment/detail"+"/"+supId;
		requestApi = getRequestAPI(requestApi);
		return new HttpFuture.Builder(mContext,"GET")
				.setUrl(requestApi)
				.setHandler(SendCommentHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture userPlayVideo(String objectId,
			AgnettyFutureListener listener) {
		// Play action for an object, with the reply read by IntegerHandler.
		String requestApi = "/news/action/play"+"/"+objectId;
		requestApi = getRequestAPI(requestApi);
		return new HttpFuture.Builder(mContext,"GET")
				.setUrl(requestApi)
				.setHandler(IntegerHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale).execute();
	}

	@Override
	public AgnettyFuture requestUrl(String url) {
		// GET of a caller-given URL with the app headers but no handler or listener set here.
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(url);
		builder.setProperty("User-Agent", TDNewsApplication.getUA());
		builder.setProperty("User-DeviceId", TDNewsApplication.getDeviceID());
		builder.setProperty("Accept-Language", TDNewsApplication.mLocale);

		return builder.execute();
	}

	@Override
	public AgnettyFuture account(AgnettyFutureListener listener) {
		String requestApi = getRequestAPI("/account");
		// An empty AccountReq is sent as request data; AccountHandler reads the reply.
		AccountReq req = new AccountReq();
		return new HttpFuture.Builder(mContext,"GET")
				.setData(req)
				.setUrl(requestApi)
				.setHandler(AccountHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	@Override
	public AgnettyFuture anchorlist(AnchorListReq req, AgnettyFutureListener listener)
	{
		// Paged anchor list, using the caller's request bean as request data.
		String path = "/anchor/list";
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(getRequestAPI(path))
		.setData(req)
		.setHandler(GetAnchorsHandler.class)
		.setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();
	}

	@Override
	public AgnettyFuture anchor(String id, AgnettyFutureListener listener)
	{
		// The id is appended to the path and logged before the request is built.
		String requestURL = "/anchor/" + id;
		LogUtils.d("接口请求地址 = " + requestURL);
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(getRequestAPI(requestURL))
		.setHandler(GetAnchorHandler.class)
		.setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();
	}

	@Override
	public AgnettyFuture anchorStatus(boolean isUpdate, AgnettyFutureListener listener)
	{
		String requestURL = "/anchor/status";
		// The same URL serves both directions: isUpdate true sends PUT, false sends DELETE.
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, isUpdate ? "PUT" : "DELETE");
		builder.setUrl(getRequestAPI(requestURL))
		.setHandler(GetAnchorStatusHandler.class)
		.setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();
	}

	@Override
	public AgnettyFuture talkingRecord(int page, int size, AgnettyFutureListener listener)
	{
		String requestURL = "/talking/list";
		// Paging for the talking record list is carried in a BasePageRequest.
		BasePageRequest req = new BasePageRequest();
		req.setPageNumber(page);
		req.setPageSize(size);
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "GET");
		builder.setUrl(getRequestAPI(requestURL))
		.setData(req)
		.setHandler(TalkingRecordHandler.class)
		.setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();
	}

	@Override
	public AgnettyFuture talkingCheck(String anchorId, AgnettyFutureListener listener)
	{
		// The anchor id replaces the "{anchorId}" placeholder after the host is added; a null id
		// makes String.replace throw NullPointerException.
		String requestURL = getRequestAPI("/talking/{anchorId}/check").replace("{anchorId}", anchorId);
		HttpFuture.Builder builder = new HttpFuture.Builder(mContext, "POST");
		builder.setUrl(requestURL)
		.setHandler(TalkingCheckHandler.class)
		.setListener(listener)
		.setProperty("User-Agent", TDNewsApplication.getUA())
		.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
		.setProperty("Accept-Language", TDNewsApplication.mLocale);
		return builder.execute();
	}

	/**
	 * Unlike the other login calls, this one reads imei and imsi itself through DeviceUtil with
	 * mContext instead of taking them as parameters.
	 */
	@Override
	public AgnettyFuture thirdLoginWeChat(String weChatCode, AgnettyFutureListener listener) {
		ThirdWeChatLoginReq req = new ThirdWeChatLoginReq();
		req.setWeChatCode(weChatCode);
		String url = getRequestAPI("/user/login/thirdWeChat");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(UserHandler.class)
				.setListener(listener)
				.setProperty("imei", ImsiUtils.encode(DeviceUtil.getImei(mContext)))
				.setProperty("imsi", ImsiUtils.encode(DeviceUtil.getImsi(mContext)))
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}

	/**
	 * Sends the WeChat code the same way as thirdLoginWeChat, but without the imei and imsi
	 * headers, and AuthHandler reads the reply.
	 */
	@Override
	public AgnettyFuture thirdAuthWeChat(String weChatCode, AgnettyFutureListener listener) {
		ThirdWeChatLoginReq req = new ThirdWeChatLoginReq();
		req.setWeChatCode(weChatCode);
		String url = getRequestAPI("/user/auth/thirdWeChat");
		return new HttpFuture.Builder(
				mContext, "POST")
				.setUrl(url).setData(req).setHandler(AuthHandler.class)
				.setListener(listener)
				.setProperty("User-Agent", TDNewsApplication.getUA())
				.setProperty("User-DeviceId", TDNewsApplication.getDeviceID())
				.setProperty("Accept-Language", TDNewsApplication.mLocale)
				.execute();
	}
}
