/*
 * Handles replies from the user account endpoints and makes the returned user the app's current
 * user. onEncode records two flags from the request type, and onHandle later reads them on the
 * same instance, so each request's encode must come before its handle. onHandle stores the user
 * globally and in the user data source and moves the push subscription to the new user's channel.
 * It may also clear the collection cache, and it broadcasts the change unless the request asked
 * not to.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;
import android.text.TextUtils;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EChannelPrefix;
import com.valrilio.kuaibao.android.data.bean.req.ThirdOperationReq;
import com.valrilio.kuaibao.android.data.bean.req.UpdateProfileReq;
import com.valrilio.kuaibao.android.data.bean.req.UserValidationReq;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.db.DaoFactory;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

/***
 * 汰洋快报 用户登录handler
 */
public class UserHandler extends TDNewsHandler<UserResp> {

    private static final String TAG = "UserHandler";
    /**
     * Copied from a UserValidationReq and reset to false on every encode, so only validation
     * requests can suppress the update broadcast.
     */
    boolean noBroadcast = false;
    /**
     * False for profile updates, third-party operations and validation requests, and true for
     * every other request type.
     */
    boolean checkUser = false;

    public UserHandler(Context context) {
        super(context);

    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        noBroadcast = false;
        if (evt.getData() instanceof UserValidationReq) {
            UserValidationReq register = (UserValidationReq) evt.getData();
            noBroadcast = register.isNoBroadcast();
        }
        if (evt.getData() instanceof UpdateProfileReq || evt.getData() instanceof ThirdOperationReq
                || evt.getData() instanceof UserValidationReq) {//更新用户信息、第三方操作和验证时不需要清除收藏缓存，其他操作都需要清除
            checkUser = false;
        } else {
            checkUser = true;
        }
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        if (evt.getFuture().isDone()) {// a failed reply keeps the current user
            return;
        }
        //修改user后，更新mPushBind 解绑当前用户解除绑定
        //订阅新用户
        String oldUserChannelName = null;
        // The old channel name is captured before mUser is replaced, because after that only the
        // new id is available.
        if (TDNewsApplication.mUser != null) {
            oldUserChannelName = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(),
                    TDNewsApplication.mUser.getId());//原来的用户频道
        }
        TDNewsApplication.mUser = response.getData();
        Injection.provideUserDataSource(mContext).clearAndAddUser(response.getData());
        // The stored channel_list_md5 timestamp for the new user id is cleared even when that id
        // is blank, since this runs before the blank check.
        DaoFactory.getInstance(mContext).getPublishTimeDao().updateToNull("channel_list_md5", TDNewsApplication.mUser.getId());
        if (StringUtil.isNotBlank(TDNewsApplication.mUser.getId())) {
            String channelName = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(),
                    TDNewsApplication.mUser.getId());//现在的用户频道
            if (TDNewsApplication.mPushBind != null) {
                // When the old and new ids give the same channel name, nothing is unsubscribed and
                // the same channel is subscribed again.
                if (StringUtil.isNotBlank(oldUserChannelName) && !oldUserChannelName.equals(channelName)) {//取消之前老的推标签
                    TDNewsApplication.mPushBind.unSubscribe(oldUserChannelName);
                }
                TDNewsApplication.mPushBind.subscribe(channelName);//订阅新的用户操作
            }
        }
        //TODO 是否要判断userid都为空？
        if (checkUser) {
            //当用户id和currentId不同时，才清除我的收藏缓存标题的id
            if (!TextUtils.equals(TDNewsApplication.mUser.getId(), TDNewsApplication.mPrefer.getUserId())) {
                // This runs only when checkUser is set and the new id differs from the id saved by
                // the previous login, as when switching from one account to another.
                TDNewsApplication.mPrefer.removeMyCollectMax();
            }
        }
        // Saving the id must come after the comparison above, which reads the previously stored
        // value.
        TDNewsApplication.mPrefer.setUserId(TDNewsApplication.mUser.getId());
        if (!noBroadcast) {
            DispatchManager.sendUpdateUserBroadcast(mContext);
        }
        if (TDNewsCst.DEBUG) LogUtils.d("是否是主播 = " + TDNewsApplication.mUser.getIsAnchor());
        evt.getFuture().commitComplete(response);
    }
}
