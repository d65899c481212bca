/*
 * Turns a server message-list reply into a completed future and stored data. After the base
 * handler parses the reply into response, a positive update time is saved under the
 * "_message_publishTime" key, tagged with the current user when one is signed in. An empty list
 * completes the future with null. Otherwise the caller gets the whole wrap, and the messages are
 * then stamped with the user id and written through the message DAO.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
import com.valrilio.kuaibao.android.data.bean.SimpleMessageWrap;
import com.valrilio.kuaibao.android.data.bean.resp.MessageListResp;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;

import java.util.List;

public class MessageListHandler extends TDNewsHandler<MessageListResp> {
    private MessageDao mMessageDao=TDNewsApplication.mDaoFactory.getMessagesDao();
    private PublishTimeDao mPublishTimeDao=TDNewsApplication.mDaoFactory.getPublishTimeDao();
    public MessageListHandler(Context context){
        super(context);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        SimpleMessageWrap simpleMessageWrap= response.getData();
        final List<SimpleMessage> messageList=simpleMessageWrap.getSimpleMsgList();
        // A zero or negative update time leaves the stored publish time untouched.
        if(simpleMessageWrap.getUpdateTime()>0){
            PublishTime publishTime=new PublishTime();
            publishTime.setMessagePublishTime(simpleMessageWrap.getUpdateTime());
            if(TDNewsApplication.mUser!=null){
                publishTime.setUserId(TDNewsApplication.mUser.getId());
            }
            mPublishTimeDao.addOrUpdatePublishTime("_message_publishTime",publishTime);
        }
        if(ListUtil.isEmpty(messageList)){
            evt.getFuture().commitComplete(null);
            return;
        }
        // The caller is answered before the stamping and the database write below, so those steps
        // run after completion.
        evt.getFuture().commitComplete(simpleMessageWrap);
        for(int position=0;position<messageList.size();position++){
            if(TDNewsApplication.mUser!=null){
                messageList.get(position).setUserId(TDNewsApplication.mUser.getId());
            }
        }
        mMessageDao.addMessages(messageList);
    }
}
