/*
 * Reads one page of stored messages for the signed-in user, using the page number, page size and
 * message type from the MessageReq in the event. With both a request and a user, the DAO result
 * completes the future. A missing request or no signed-in user ends it with a bare exception that
 * carries no message.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.bean.req.MessageReq;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;

public class MessageListLocalHandler extends LocalDefaultHandler {
    private MessageDao mMessageDao=TDNewsApplication.mDaoFactory.getMessagesDao();
    public MessageListLocalHandler(Context context){
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        MessageReq request=(MessageReq)evt.getData();
        if(request!=null){
            User mUser=TDNewsApplication.mUser;
            // Messages are read per user id, so there is nothing to read without a user.
            if(mUser!=null){
                evt.getFuture().commitComplete(mMessageDao.getMessages(mUser.getId(),request.getPageNumber(),request.getPageSize(),request.getMsgType()));
            }else{
                evt.getFuture().commitException(null,new Exception());
            }
        }else{
            evt.getFuture().commitException(null,new Exception());
        }
    }
}
