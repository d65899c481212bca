/*
 * Manages Parse push channel subscriptions for the current installation. Construction with a
 * context subscribes the broadcast channel when the push switch is on or preferences are absent,
 * subscribes the user's own channel when a user is loaded, and unsubscribes the non-user channels
 * when the switch is off. subscribe and unSubscribe first check the installation's channel list,
 * run in the background, save the installation on success and retry failures through counters
 * shared across all channels.
 */
package com.valrilio.kuaibao.android.service.ibind;

import android.content.Context;
import android.os.Binder;

import com.alibaba.fastjson.JSON;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EChannelPrefix;
import com.valrilio.kuaibao.android.data.bean.ClassId;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 定义此类为提供外部访问的Binder类
 * 
 */
public class TDNewsPushBind extends Binder {
	
    private Context mContext;
    
    /**
     * PushBind
     * @param context
     */
    public TDNewsPushBind(Context context){
        mContext =  context;
        init();
    }
    
    /**
     * Leaves mContext null, so a later init() call returns without touching any channel.
     */
    protected TDNewsPushBind(){}
    
    /**
     * Failure counts shared by every channel; a success on any channel resets its counter to 0, so
     * one channel's success also restarts another channel's retry budget.
     */
    private AtomicInteger mSubscribeCount 	= new AtomicInteger(0);
    private AtomicInteger mUnsubscribeCount 	= new AtomicInteger(0);
    
    public void init(){
        
        if(null == mContext){
            return;
        }
        
        //初始化Push
        initPushChannel();
    }
    
    /**
     * 初始化Push管道
	 */
	private void initPushChannel() {
	    //订阅广播频道:全体用户更新的消息
	    if(null == TDNewsApplication.mPrefer || TDNewsApplication.mPrefer.getPushSwitch()){
	        subscribe(EChannelPrefix.BORADCAST.getFormat());
	    }
	    
	    //订阅用户的消息
	    if(null != TDNewsApplication.mUser){
            String token = TDNewsUtil.formatChannelName(EChannelPrefix.USER.getFormat(), TDNewsApplication.mUser.getId());
	        subscribe(token);
	    }
	    
	    //不进行push,就取消
	    if(null != TDNewsApplication.mPrefer && !TDNewsApplication.mPrefer.getPushSwitch()){
	        // With the switch off, the broadcast subscribe above is skipped and this removes other
	        // channels already on the installation; the user channel is still subscribed.
	        unSubscribeChannel();
	    }
	}
	
    /**订阅Push频道*/
	public void subscribe(final String channelName){
        // Compares against the installation's current channel list; a channel already present
        // causes no server call.
        if(checkChannelSubscribe(channelName)){
            LogUtil.d("------> channel ["+channelName+"] has subscribe");
        }else{
            ParsePush.subscribeInBackground(channelName, new SaveCallback() {
                
                @Override
                public void done(ParseException ex) {
                    if (ex == null) {
                        if(0 != mSubscribeCount.get()){
                            mSubscribeCount.set(0);
                        }
                        ParseInstallation.getCurrentInstallation().saveInBackground();
                        LogUtil.d("------> subscribe ["+channelName+"] channel success");
                    } else {
                        //订阅推送channel失败尝试3次
                        if(3 > mSubscribeCount.get()){
                            LogUtil.d("------> subscribe ["+channelName+"] channel failure,retry it ["+mSubscribeCount.get()+"] , subscribe exeption="+ex.getMessage());
                            // The count starts at 0, so a channel that keeps failing retries at
                            // counts 0, 1 and 2 and quits at 3: four attempts in all.
                            mSubscribeCount.incrementAndGet();
                            subscribe(channelName);
                        }else{
                            LogUtil.d("------> subscribe ["+channelName+"] channel failure , retry over max , quit");
                        }
                    }
                }
            });
        }
	}
	
	/**取消推送*/
    public void unSubscribe(final String channelName){
        
        if(!checkChannelSubscribe(channelName)){
            LogUtil.d("------> channel ["+channelName+"] no subscribe,don't to unsubscribe");
        }else{
            // The request below is only queued; unSubscribeUserClass then runs at once, without
            // waiting for this callback.
            ParsePush.unsubscribeInBackground(channelName, new SaveCallback() {
                
                @Override
                public void done(ParseException ex) {
                    if (ex == null) {
                        if(0 != mUnsubscribeCount.get()){
                            mUnsubscribeCount.set(0);
                        }
                        
                        ParseInstallation.getCurrentInstallation().saveInBackground();
                        LogUtil.d("------> unSubscribe ["+channelName+"] channel success");
                    } else {
                        if(3 > mUnsubscribeCount.get()){
                            // Here the retry is issued before the count is incremented; the limit
                            // of 3 and the reset on success work as in subscribe.
                            unSubscribe(channelName);
                            mUnsubscribeCount.incrementAndGet();
                            LogUtil.d("------> unSubscribe ["+channelName+"] channel failure , retry it ["+mUnsubscribeCount.get()+"], exeption="+ex.getMessage());
                        }else{
                            //尝试3次退订频道均无效
                            LogUtil.d("------> unSubscribe ["+channelName+"] channel failure , retry over max , quit");
                        }
                    }
                }
            });
            //需要清除 >> user_class_
            unSubscribeUserClass();

        }
    }
    
    /**
     * 退订“用户关注分类”
     * 
     */
    public void unSubscribeUserClass() {
        // Every channel with the user_class_ prefix is dropped, and the stored user_class_md5
        // preference is removed whether or not any was found.
        List<String> list = ParseInstallation.getCurrentInstallation().getList("channels");
        for(String s:list){
            if(s.startsWith("user_class_")){
                ParsePush.unsubscribeInBackground(s);
            }
        }
        TDNewsApplication.mPrefer.remove("user_class_md5");
    }
    
    /** 需要订阅的频道 */
    public void subscribeChannel(){
        
        //1、全网广播
        subscribe(EChannelPrefix.BORADCAST.getFormat());
        
        //2、“用户关注分类”
        String userClass = TDNewsApplication.mPrefer.getUserClasses();
        if(StringUtil.isNotBlank(userClass)){
            // The saved preference is a JSON array read into ClassId objects; each non-blank id
            // becomes a channel such as user_class_12 for id 12, subscribed without the existence
            // check, retries or installation save that subscribe() adds.
            List<ClassId> userClassList = JSON.parseArray(userClass, ClassId.class);
            if(ListUtil.isNotEmpty(userClassList)){
                for(ClassId cid:userClassList){
                    if(StringUtil.isNotBlank(cid.getClassId())){
                        ParsePush.subscribeInBackground("user_class_"+cid.getClassId());
                    }
                }
            }
        }
        
    }
    
    /** 取消订阅的频道:除用户频道外都撤销，“用户关注分类”撤销 */
    public void unSubscribeChannel(){
        
        //1、保留“用户信息”频道
        List<String> list = ParseInstallation.getCurrentInstallation().getList("channels");
        String userChannel = EChannelPrefix.USER.getFormat();
        if(ListUtil.isNotEmpty(list)){
            for(String s:list){
                // Only the stored name is lowercased for this prefix test; the prefix itself is
                // used as returned.
                if(!s.toLowerCase().startsWith(userChannel)){
                    ParsePush.unsubscribeInBackground(s);
                }
                
                //2、“用户关注分类”
                if(s.startsWith("user_class_")){
                    // A user_class_ channel outside the user prefix matches both tests and gets
                    // two unsubscribe requests.
                    ParsePush.unsubscribeInBackground(s);
                }
            }
        }
    }
	
	private boolean checkChannelSubscribe(String channelName){
        List<String> list = ParseInstallation.getCurrentInstallation().getList("channels");
        if(ListUtil.isNotEmpty(list)){
            for(String s:list){
                // Matching is exact and case-sensitive.
                if(s.equals(channelName)){
                    return true;
                }
            }
        }
        return false;
	}
}
