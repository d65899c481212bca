/*
 * Starts app screens, outside apps and one service through Intents, and posts in-process
 * broadcasts. All of this is done from static methods that share no state. Each launcher builds an
 * Intent, puts in the extras the target reads under fixed string keys such as "data", "is_frmtj"
 * or "id", and calls startActivity, startActivityForResult or startService on the given Context,
 * Activity or Fragment. These key strings must match what the receiving screen reads. Most send
 * methods wrap an action string and optional extras and deliver them through
 * LocalBroadcastManager, so only receivers registered with that manager in this process see them.
 * Most methods do nothing on a null context, but several lack that check.
 */
package com.valrilio.kuaibao.android.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ads.facebook.service.FbAdsService;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.WeatherList;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.activity.ChannelContentActivity;
import com.valrilio.kuaibao.android.ui.activity.CooperativeDetailActivity;
import com.valrilio.kuaibao.android.ui.activity.CustomServerActivity;
import com.valrilio.kuaibao.android.ui.activity.FeedBackActivity;
import com.valrilio.kuaibao.android.ui.activity.ForgetPasswordActivity;
import com.valrilio.kuaibao.android.ui.activity.GalleryActivity;
import com.valrilio.kuaibao.android.ui.activity.MainActivity;
import com.valrilio.kuaibao.android.ui.activity.MessageActivity;
import com.valrilio.kuaibao.android.ui.activity.MyCollectActivity;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.ObjectReportActivity;
import com.valrilio.kuaibao.android.ui.activity.SearchActivity;
import com.valrilio.kuaibao.android.ui.activity.ServiceTermsActivity;
import com.valrilio.kuaibao.android.ui.activity.SplashActivity;
import com.valrilio.kuaibao.android.ui.activity.SubCommentActivity;
import com.valrilio.kuaibao.android.ui.activity.ThirdAccountBindActivity;
import com.valrilio.kuaibao.android.ui.activity.UserProfileActivity;
import com.valrilio.kuaibao.android.ui.activity.UserTermsActivity;
import com.valrilio.kuaibao.android.ui.activity.VideoH5DetailActivity;
import com.valrilio.kuaibao.android.ui.activity.VideoNativeDetailActivity;
import com.valrilio.kuaibao.android.ui.activity.WebActivity;
import com.valrilio.kuaibao.android.ui.activity.channel.ChannelThemeActivity;
import com.valrilio.kuaibao.android.ui.activity.test.TestActivity;
import com.valrilio.kuaibao.android.utils.LineUtils;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.utils.YoutbUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * Activity、Fragment启动器
 *
 * @title DispatchManager
 */
public class DispatchManager {

    /**
     * 开屏
     *
     * @param context
     */
    public static void goSplashActivity(Context context) {
        // A null context makes this a no-op. No task flags are set, so the caller should be an
        // Activity; starting an activity from an application Context without
        // FLAG_ACTIVITY_NEW_TASK may be rejected by the platform.
        if (context != null) {
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 忘记密码
     *
     * @param context
     */
    public static void goForgetPasswordActivity(Context context) {
        // Same pattern as the splash launcher: no extras and no flags, and a null context is
        // ignored.
        if (context != null) {
            Intent intent = new Intent(context, ForgetPasswordActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转至指定的activity
     *
     * @param context
     * @param cls
     */
    public static void goActivity(Context context, Class<?> cls) {
        // Only the context is checked here. startActivity(Context, Class) further down also skips
        // a null class.
        if (context != null) {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        }
    }

    /**
     * 进入MainActivity
     *
     * @param context
     */
    public static void goMainActivity(Context context) {
        // This overload passes no "main_item_data" extra, so MainActivity receives no channel.
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 进入MainActivity
     *
     * @param context
     * @param channel
     */
    public static void goMainActivity(Context context, Channel channel) {
        // The channel goes under "main_item_data". A null channel is still put, so the extra key
        // exists but holds null.
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("main_item_data", channel);
            context.startActivity(intent);
        }
    }

    /**
     * 进入MainActivity
     *
     * @param context
     * @param channel
     */
    public static void goMainActivity(Context context, Channel channel,
                                      int intentFlag) {
        // intentFlag is applied with setFlags, which replaces rather than ORs. On this fresh
        // Intent it is the only flag set, so the caller must pass the full combination it wants.
        if (context != null) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(intentFlag);
            intent.putExtra("main_item_data", channel);
            context.startActivity(intent);
        }
    }

    /**
     * 进入CooperativeDetailActivity
     *
     * @param context
     */
    public static void goCooperativeDetailUi(Context context, ContentPreview cp, boolean isOwn, boolean isFromTj) {
        // Precondition: cp is non-null and context is an Activity, because the cast below is
        // unchecked. The result returns to that Activity's onActivityResult under request code
        // MainActivity.OBJECT_DETAIL_OPEN.
        Intent intent = new Intent(context, CooperativeDetailActivity.class);
        // Blank id, detail URL and channel id are left out entirely, so the detail screen sees
        // them as absent. The extras that follow are put even when their values are null.
        if (StringUtil.isNotBlank(cp.getId())) {
            intent.putExtra("id", cp.getId());
        }
        if (StringUtil.isNotBlank(cp.getDetailUrl())) {
            intent.putExtra("url", cp.getDetailUrl());
        }
        if (StringUtil.isNotBlank(cp.getChannelId())) {
            intent.putExtra("_cid", cp.getChannelId());
        }
        intent.putExtra("src_url", cp.getSrcUrl());
        intent.putExtra("share_url", cp.getShareUrl());
        intent.putExtra("create_time", cp.getCreatedAt());
        // The value false marks a launch from a content item. goCooperativeDetailUiByPushDlg sets
        // the same key to true.
        intent.putExtra("push_flag", false);
        intent.putExtra("is_own", isOwn);
        intent.putExtra("is_frmtj", isFromTj);
        intent.putExtra("cooperate_status", cp.getCooperateStatus());
        // This is true only when the calling Activity is MainActivity itself. The detail screen
        // can therefore tell a launch from the main channel list apart from a launch from any
        // other screen.
        intent.putExtra("is_frm_channel_list", context instanceof MainActivity);
        // The whole ContentPreview is passed as well, in addition to the separate fields copied
        // out of it above.
        intent.putExtra("data", cp);
        ((Activity) context).startActivityForResult(intent, MainActivity.OBJECT_DETAIL_OPEN);
    }

    /**
     * 进入CooperativeDetailActivity
     *
     * @param context
     */
    public static void goCooperativeDetailUiByPushDlg(Context context,
                                                      String objId) {
        // Push-dialog variant. It uses the same request code OBJECT_DETAIL_OPEN and the same
        // unchecked Activity cast, forces push_flag and is_own to true, and passes no ContentPreview.
        Intent intent = new Intent(context, CooperativeDetailActivity.class);
        // When objId is blank no "id" extra is put, and the detail screen gets only the two flags.
        if (StringUtil.isNotBlank(objId)) {
            intent.putExtra("id", objId);
        }
        intent.putExtra("push_flag", true);
        intent.putExtra("is_own", true);
        ((Activity) context).startActivityForResult(intent, MainActivity.OBJECT_DETAIL_OPEN);
    }

    /**
     * 启动浏览器
     *
     * @param context
     * @param url
     */
    public static void goWebActivity(Context context, String url, String objectId) {
        // Nothing starts when the context is null or the URL is blank. objectId is put even when
        // it is null.
        if (context != null && !StringUtil.isBlank(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("objectId", objectId);
            context.startActivity(intent);
        }
    }

    /**
     * This overload is for pushes. It also records push_flag, and its task flags replace the whole
     * back stack with WebActivity.
     */
    public static void goWebActivity(Context context, String url, boolean isPush, String objectId) {
        if (context != null && !StringUtil.isBlank(url)) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("push_flag", isPush);
            intent.putExtra("objectId", objectId);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the target task, so
            // WebActivity becomes its root. NEW_TASK also allows this call from a non-Activity
            // Context such as goDefaultBrowser's caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from any Context. A caller whose argument has static
     * type Activity binds instead to goLogin(Activity), which sets CLEAR_TOP and no NEW_TASK.
     */
    public static void goLogin(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * isGoneBtn is passed as "is_gone" for UserTermsActivity to read.
     */
    public static void goUserTermsActivity(Context context, boolean isGoneBtn) {
        if (context != null) {
            Intent intent = new Intent(context, UserTermsActivity.class);
            intent.putExtra("is_gone", isGoneBtn);
            context.startActivity(intent);
        }
    }

    /**
     * This is a plain launch with no extras.
     */
    public static void goServiceTermsActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ServiceTermsActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 启动登陆页面
     *
     * @param context
     */
    public static void goLogin(Activity context, int requestCode) {
        // The login result returns to this Activity's onActivityResult under the caller's
        // requestCode.
        if (context != null) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 重新登录
     *
     * @param context
     */
    public static void goLogin(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, NewLoginActivity.class);
            // CLEAR_TOP means that if a NewLoginActivity already sits in the task, the activities
            // above it are finished instead of a second login screen being stacked. setFlags drops
            // any other flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 我的收藏
     *
     * @param context
     */
    public static void goMyCollectActivity(Context context) {
        // This is a plain launch; a null context is ignored.
        if (context != null) {
            Intent intent = new Intent(context, MyCollectActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 意见反馈
     *
     * @param context
     */
    public static void goFeedbackActivity(Context context) {
        // This is a plain launch; a null context is ignored.
        if (context != null) {
            Intent intent = new Intent(context, FeedBackActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 测试页面
     *
     * @param context
     */
    public static void goTestActivity(Context context) {
        // This is a plain launch; a null context is ignored.
        if (context != null) {
            Intent intent = new Intent(context, TestActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The object id is put under "id" even when it is null or blank.
     */
    public static void goObjectReportActivity(Context context, String objectId) {
        if (context != null) {
            Intent intent = new Intent(context, ObjectReportActivity.class);
            intent.putExtra("id", objectId);
            context.startActivity(intent);
        }
    }

    /**
     * 进入搜索页面
     *
     * @param context
     */
    public static void goSearch(Context context) {
        // This is a plain launch with no extras.
        if (context != null) {
            Intent intent = new Intent(context, SearchActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 进入个人信息修改页面
     *
     * @param context
     * @param requestCode
     */
    public static void goUserProfile(Fragment context, int requestCode) {
        // The Fragment supplies the Context through getActivity. Its own startActivityForResult
        // sends the result to this Fragment's onActivityResult under requestCode.
        if (context != null) {
            Intent intent = new Intent(context.getActivity(),
                    UserProfileActivity.class);
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 进入频道内容页面
     *
     * @param context
     * @param channel
     */
    public static void goChannelContentActivity(Context context,
                                                Channel channel) {
        // Both the context and the channel are required. The Channel travels under "data".
        if (context != null && channel != null) {
            Intent intent = new Intent(context, ChannelContentActivity.class);
            intent.putExtra("data", channel);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param mContentPreview
     * @param isFrmTjComment
     * @param comment
     */
    public static void goSubCommentActivity(Context context, ContentPreview mContentPreview, boolean isFrmTjComment, Comment comment) {
        // The goSubCommentActivity overloads differ only in extras. Here a ContentPreview goes
        // under "data", "is_frmtj" is set, and a single Comment goes under "comment_object", which
        // may be null.
        if (context != null && mContentPreview != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("data", mContentPreview);
            intent.putExtra("is_frmtj", isFrmTjComment);
            intent.putExtra("comment_object", comment);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param mContentPreview
     * @param isFrmTjComment
     */
    public static void goSubCommentActivity(Context context, ContentPreview mContentPreview, boolean isFrmTjComment) {
        // Same as above without any comment extra, so the screen gets only the content and the
        // "is_frmtj" flag.
        if (context != null && mContentPreview != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("data", mContentPreview);
            intent.putExtra("is_frmtj", isFrmTjComment);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param mContentPreview
     * @param isFrmTjComment
     */
    public static void goSubCommentActivity(Context context, ContentPreview mContentPreview, boolean isFrmTjComment, List<Comment> commentList) {
        if (context != null && mContentPreview != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("data", mContentPreview);
            intent.putExtra("is_frmtj", isFrmTjComment);
            // The list is cast to Serializable. A list type that is not Serializable throws
            // ClassCastException at this line, while a null list passes and is stored as null.
            intent.putExtra("comment_object_list", (Serializable) commentList);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param cmt
     */
    public static void goSubCommentActivity(Context context, Comment cmt) {
        // These comment-only variants pass no ContentPreview, so the screen must work from
        // "comment_object" alone.
        if (context != null && cmt != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("comment_object", cmt);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param cmt
     */
    public static void goSubCommentActivity(Context context, Comment cmt, String title) {
        if (context != null && cmt != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("comment_object", cmt);
            // The title is put even when it is null.
            intent.putExtra("comment_object_title", title);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转评论列表
     *
     * @param context
     * @param cmt
     */
    public static void goSubCommentActivity(Context context, Comment cmt, boolean isFrmTjComment) {
        if (context != null && cmt != null) {
            Intent intent = new Intent(context, SubCommentActivity.class);
            intent.putExtra("comment_object", cmt);
            // This variant uses the key "is_frmtj_comment", not "is_frmtj", so the receiver reads
            // a different flag than in the ContentPreview overloads.
            intent.putExtra("is_frmtj_comment", isFrmTjComment);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only after starting the share. It returns false, starting nothing, when
     * LineUtils reports the target app missing, which lets the caller take another route. context
     * is not null-checked.
     */
    public static boolean goLineShareActivity(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        boolean lineIsInstalled = LineUtils.checkLineInstalled(context);
        if (lineIsInstalled) {
            // setClassName targets one fixed activity of that package directly, with no chooser.
            // If that activity cannot be resolved, the ActivityNotFoundException from
            // startActivity is not caught here.
            intent.setClassName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * This is a plain launch; a null context is ignored.
     */
    public static void goCustomServerActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, CustomServerActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 调用第三方应用来分享文字
     *
     * @param context
     * @param text
     */
    public static void goSendText2OtherApp(Context context, String text) {
        // Delegates with a null title, so no EXTRA_SUBJECT is added.
        goSendText2OtherApp(context, null, text);
    }

    /**
     * 调用facebook浏览器
     *
     * @param context
     * @param link    需要调用facebook浏览器的url
     */
    public static void useFacebookBrowser(Context context, String link) {
        // A null context or a blank link returns before anything is parsed or started.
        if (context == null || StringUtil.isBlank(link)) return;
        Uri uri = Uri.parse(link);
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent. In that
            // case uri keeps the original link.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + link);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // facebook未安装时直接打开原链接
        }
        // Any ActivityNotFoundException from this start is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 进入google市场
     *
     * @param context
     */
    public static void goGoogleMarket(Context context) {
        // The market URI carries a fixed package id, unlike goAppDetailWithMarket, which uses the
        // running app's own package name.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse("market://details?id=com.valrilio.kuaibao.android.v2"));
        // resolveActivity checks for a handler before starting, so a device with no market app
        // gets the toast instead of an ActivityNotFoundException. context must not be null here.
        if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(goToMarket);
        } else {
            ToastUtil.showToastMid(context, "您的系统中没有安装应用市场");
        }

    }

    /**
     * 使用WebActivity打开网页
     *
     * @param context
     * @param link
     */
    public static void goDefaultBrowser(Context context, String link) {
        // Opens the link inside WebActivity with isPush true and no objectId, so the NEW_TASK and
        // CLEAR_TASK flags of that overload apply. A blank link does nothing.
        goWebActivity(context, link, true, null);
    }

    /**
     * 调用第三方应用来分享文字
     *
     * @param context
     * @param title   标题 可为null
     * @param text    内容
     */
    public static void goSendText2OtherApp(Context context, String title,
                                           String text) {
        // A null context or blank text ends the call before any Intent is built.
        if (context == null || StringUtil.isBlank(text))
            return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The subject is added only for a non-blank title. A null title from the two-argument
        // overload therefore adds nothing.
        if (StringUtil.isNotBlank(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (StringUtil.isNotBlank(text)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // No chooser is created, so the platform's default handling of ACTION_SEND decides which
        // app receives the text.
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    /**
     * Neither the context nor the strings are checked. Title and content are put as given, even
     * when null.
     */
    public static void goSendMail(Context context, String title, String content) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The type set here is what the system uses to pick the apps offered in the chooser below.
        email.setType("plain/text");
        // 设置邮件默认标题
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        // 设置要默认发送的内容
        email.putExtra(android.content.Intent.EXTRA_TEXT, content);
        // 调用系统的邮件系统
        context.startActivity(Intent.createChooser(email, "请选择邮件发送内容"));

    }

    /**
     * 发送更新用户资料广播
     *
     * @param context
     */
    public static void sendUpdateUserBroadcast(Context context) {
        // With LocalBroadcastManager, only receivers registered through it in this process get the
        // action, and delivery is queued to the main thread rather than done inside this call.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.UPDATE_USER_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送进入频道广播
     *
     * @param context
     */
    public static void sendEnterChannelBroadcast(Context context,
                                                 Channel channel) {
        // Both context and channel must be non-null. The Channel travels under "channel_key", not
        // "data".
        if (context != null && channel != null) {
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.ENTER_CHANNEL_BROADCAST_ACTION");
            intent.putExtra("channel_key", channel);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送更新ContentPreview广播
     *
     * @param context
     */
    public static void sendUpdateContentPreview(Context context,
                                                ContentPreview contentPreview, int type) {
        // The int type goes under "data_type" next to the ContentPreview under "data". Its meaning
        // is left to the receivers.
        if (context != null && contentPreview != null) {
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.BROADCAST_ACTION_UPDATE_CONTENT_PREVIEW_ACTION");
            intent.putExtra("data", contentPreview);
            intent.putExtra("data_type", type);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 字体改变更新所有的item
     *
     * @param context
     */
    public static void sendFontChangeBroadcast(Context context) {
        // This method and the next several have no context null check, so callers must pass a live
        // Context.
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 清理缓存大小
     *
     * @param context
     */
    public static void sendCleanBufferSize(Context context) {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.CLEAN_BUFFER_SIZE_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 关闭已展开的布局
     *
     * @param context
     */
    public static void sendCloseExpendableOpenstate(Context context) {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.EXPANDABLElAYOUT_ISOPENED_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 打开SideMenu
     *
     * @param context
     */
    public static void sendOpenSideMenuOperation(Context context) {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.OPEN_SIDEMENU_BROADCAST_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 点击Logo刷新当前列表数据
     *
     * @param context
     */
    public static void sendClickLogoRefreshData(Context context) {
        // The broadcast carries only the action, with no extras.
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.LOGO_CLICK_TO_REFRESH_DATA_ACTION");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 当DetailsActivity按后退键回到我的收藏时移除数据
     *
     * @param context
     */
    public static void sendDeleteDataWhenDetailBackToCollect(Context context, String objectId) {
        Intent intent = new Intent();
        intent.setAction("com.valrilio.kuaibao.android.action.DETAILS_BACK_TO_COLLECT_DATA_DELETE");
        // The object id travels as a String under "data".
        intent.putExtra("data", objectId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送频道订阅广播
     *
     * @param context
     */
    public static void sendChannelSubscribeBroadcast(Context context, int count) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.CHANNEL_SUBSCRIBE_ACTION");
            // count is sent under "view_pager_position", not "data".
            intent.putExtra("view_pager_position", count);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * This is a plain launch; a null context is ignored.
     */
    public static void goMessageActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MessageActivity.class);
            context.startActivity(intent);
        }
    }

    public static void sendCommentContent(Context context, String content) {
        // Only the content is checked; a null context is not guarded here.
        if (content != null) {
            Intent intent = new Intent();
            intent.setAction("com.valrilio.kuaibao.android.action.OBJECTDETAIL_COMMENT_COMMIT_ACTION");
            intent.putExtra("data", content);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送图集从原生切换到网页的广播
     *
     * @param context
     */
    public static void sendGallerySwitchNativeToWeb(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            // Receivers must register with exactly this action string, since actions are matched
            // as whole strings.
            intent.setAction(".action.GALLERY_FRAGMENT_NATIVE_TO_WEB");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送获取天气定位广播
     *
     * @param context
     */
    public static void sendWeatherGetLocation(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            // This action and the weather ones below are matched as whole strings, so a receiver
            // must use the identical text.
            intent.setAction("com.valrilio.kuaibao.androidaction.WEATHER_GET_LOCATION_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发送更新UI广播
     *
     * @param context
     */
    public static void sendWeatherGetInfo(Context context, WeatherList mWeatherList, boolean mSwitch, int code) {
        if (context != null) {
            Intent intent = new Intent();
            // The WeatherList, the int code and the switch go under "data", "code" and
            // "weather_switch" for the UI receiver.
            intent.putExtra("data", mWeatherList);
            intent.putExtra("code", code);
            intent.putExtra("weather_switch", mSwitch);
            intent.setAction("com.valrilio.kuaibao.androidaction.WEATHER_GETINFO_UPDATE_UI_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 发更新定位状态广播
     *
     * @param context
     */
    public static void sendUpdateWeatherRelocationStatus(Context context, int code) {
        if (context != null) {
            Intent intent = new Intent();
            // The relocation status code travels under "location_code".
            intent.putExtra("location_code", code);
            intent.setAction("com.valrilio.kuaibao.androidaction.WEATHER_RELOCATION_STATUS_UPDATE_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 移除天气选项广播
     *
     * @param context
     */
    public static void sendRemoveRecommendWeatherView(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            // The broadcast carries only the action, with no extras.
            intent.setAction("com.valrilio.kuaibao.androidaction.CHANNEL_RECOMMEND_REMOVE_WEATHERVIEW_ACTION");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * 具体发送broadcast的方法
     *
     * @param context
     * @param action
     * @param count
     */
    public static void sendBroadcast(Context context, String action, int count) {
        // This is a general form of the send methods. The int goes under "data", and a null or
        // empty action skips sending.
        if (context != null && !TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("data", count);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendBroadcast(Context context,String action,List list){
        if (context != null && !TextUtils.isEmpty(action)) {
            Intent intent = new Intent();
            intent.setAction(action);
            // The list goes under "data" through a Serializable cast. A non-Serializable list type
            // throws ClassCastException, and a null list is sent as null.
            intent.putExtra("data", (Serializable) list);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


    /**
     * 启动google play
     *
     * @param context
     */
    public static void goAppDetailWithMarket(Context context) {
        if (context != null) {
            // Built from context.getPackageName(), so the market page shown is for whatever
            // package is running.
            Uri uri = Uri.parse("market://details?id="
                    + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 进入图集详情页面
     *
     * @param context
     */
    public static void goGalleryActivity(Context context, ContentPreview cp) {
        // Both context and ContentPreview are required; the preview goes under "data".
        if (context != null && cp != null) {
            Intent intent = new Intent(context, GalleryActivity.class);
            intent.putExtra("data", cp);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转至指定的activity同时封装ContentPreview到Intent
     *
     * @param context
     * @param cls
     * @param mContentPreview
     */
    public static void startActivity(Context context, Class<?> cls,
                                     ContentPreview mContentPreview) {
        // A null class skips the launch, while a null ContentPreview just omits the "data" extra.
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            if (mContentPreview != null) {
                intent.putExtra("data", mContentPreview);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳转至指定的activity
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls) {
        // Unlike goActivity, this also skips a null class.
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        }
    }

    /**
     * 开启fb广告服务
     *
     * @param context
     */
    public static void startFbAdService(Context context) {
        if (context != null) {
            // Starts FbAdsService with no extras.
            Intent adServiceIntent = new Intent(context, FbAdsService.class);
            context.startService(adServiceIntent);
        }
    }

    public static void startFbAdService(Context context, String adKey, int adNum) {
        // Needs a non-blank key and a positive count. With adNum 0, for example, no service start
        // happens.
        if (context != null && !StringUtil.isBlank(adKey) && adNum > 0) {
            Intent adServiceIntent = new Intent(context, FbAdsService.class);
            Bundle bundle = new Bundle();
            // FbAdsService receives these two values under the keys "AD_KEY" and "AD_NUM" through
            // the Bundle.
            bundle.putString("AD_KEY", adKey);
            bundle.putInt("AD_NUM", adNum);
            adServiceIntent.putExtras(bundle);
            context.startService(adServiceIntent);
        }
    }

    public static void goChannelThemeActivity(Context context, List data) {
        if (context != null) {
            Intent intent = new Intent(context, ChannelThemeActivity.class);
            // A null list leaves out "data". Otherwise it is cast to Serializable, which throws
            // ClassCastException for a non-Serializable list type.
            if (data != null) {
                intent.putExtra("data", (Serializable) data);
            }
            // NEW_TASK together with CLEAR_TASK makes ChannelThemeActivity the root of a fresh
            // task, finishing what was there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void goVideoNativeDetilActivity(Context context, ContentPreview cp, boolean isFrmTj) {
        // The launch needs a context, a ContentPreview and its video info. If any is missing, no
        // screen opens and only the click-state flag in TDNewsApplication.mPrefer is set to true.
        if (context != null && cp != null && cp.getVideoVoInfo() != null) {
            Intent intent = new Intent(context, VideoNativeDetailActivity.class);
            intent.putExtra("data", cp);
            intent.putExtra("is_frmtj", isFrmTj);
            context.startActivity(intent);
            // After a successful start, a HomeItemEvent with action 43 is posted on the default
            // EventBus. This branch does not touch the click-state flag.
            EventBus.getDefault().post(new HomeItemEvent().setAction(43));
        } else {
            TDNewsApplication.mPrefer.setItemClickState(true);
        }
    }

    public static void goVideoH5DetilActivity(Context context, ContentPreview cp, boolean isFrmTj) {
        if (context != null && cp != null && cp.getVideoVoInfo() != null) {
            Intent intent = new Intent(context, VideoH5DetailActivity.class);
            // Unlike the native variant, the H5 screen also gets the video's vid under "video_id".
            // The null checks and the event posting are the same.
            intent.putExtra("video_id", cp.getVideoVoInfo().getVid());
            intent.putExtra("data", cp);
            intent.putExtra("is_frmtj", isFrmTj);
            context.startActivity(intent);
            EventBus.getDefault().post(new HomeItemEvent().setAction(43));
        } else {
            TDNewsApplication.mPrefer.setItemClickState(true);
        }
    }

    public static void goVideoDetailActivity(Context context, ContentPreview cp, boolean isFrmTj) {
        // The result of YoutbUtil.ytbIsValid decides between the native and the H5 screen. Both
        // paths apply the same null and video-info checks.
        if (YoutbUtil.ytbIsValid(context)) {
            goVideoNativeDetilActivity(context, cp, isFrmTj);
        } else {
            goVideoH5DetilActivity(context, cp, isFrmTj);
        }
    }

    /**
     * There is no null check here. requestCode is both the result code and the "REQUEST_CODE"
     * extra, so the bind screen can read which code started it.
     */
    public static void goThirdAccountBindActivity(Activity activity, int requestCode){
        Intent intent = new Intent(activity, ThirdAccountBindActivity.class);
        intent.putExtra("REQUEST_CODE", requestCode);
        activity.startActivityForResult(intent,requestCode);
    }

    public static void sendGrantedBroadcast(Context context){
        // The action is joined from two literals at runtime.
        Intent intent = new Intent(
                "com.valrilio.kuaibao.android.v2"
                        + ".intent.PERMISSION_GRANT_ACTION");
        // Unlike the other send methods, this uses Context.sendBroadcast, a system-wide broadcast.
        // Receivers registered only with LocalBroadcastManager will not get it, and context is not
        // null-checked.
        context.sendBroadcast(intent);
    }
}
