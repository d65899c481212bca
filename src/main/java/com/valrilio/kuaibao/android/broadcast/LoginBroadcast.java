/*
 * Handles the app's need-login broadcast by silently registering an anonymous user again: the
 * cached profile and the device IMEI and IMSI go out through the shared HTTP future, and the user
 * in the response replaces the stored one. A missing user or any user type other than anonymous
 * gets no request.
 */
package com.valrilio.kuaibao.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EUserType;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.DeviceUtil;

public class LoginBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (action
                .equalsIgnoreCase("com.valrilio.kuaibao.android.action.NEED_LOGIN_ACTION")) {
            LogUtil.d("------> Handler onException Receive Login Broadcast ");
            User user = TDNewsApplication.mUser;
            if (user != null) {
                if (user.getUserType() == EUserType.ANONYMOUS.getType()) {
                    String imei = DeviceUtil.getImei(context);
                    String imsi = DeviceUtil.getImsi(context);
                    // The fifth argument is passed as null; nickname, sex and birth date all come
                    // from the cached user.
                    TDNewsApplication.mNewHttpFuture.anonymous(user.getNickName(), String.valueOf(user.getSex()),
                      imei, imsi, null, user.getBirthYear(), user.getBirthMonth(), user.getBirthDay(),new TDNewsFutureListener(context) {
                            @Override
                            public void onComplete(AgnettyResult result) {
                                // The attachment is cast to UserResp with no null check on it or
                                // on its data.
                                UserResp resp = (UserResp) result.getAttach();
                                User userInfo = resp.getData();
                                // The user is stored before the update broadcast goes out, so
                                // receivers of that broadcast read the new user.
                                Injection.provideUserDataSource(context).setUser(userInfo);
                                DispatchManager.sendUpdateUserBroadcast(context);
                                // The parent listener's completion handling runs last, after the
                                // new user is saved and announced.
                                super.onComplete(result);
                            }
                        });
                        
                }

            }
        }else if(action.equalsIgnoreCase("com.valrilio.kuaibao.android.action.BROADCAST_ACTION_LOGIN_ACTIVITY_STATE_CHANGE_ACTION")){
            //Login Activity状态变化
        }
    }

}
