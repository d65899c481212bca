/*
 * Stores a list of feedback messages for the signed-in user through the feedback DAO, run as a
 * local event rather than an HTTP one. The future completes with whatever the DAO's add call
 * returns. Without a request or a signed-in user, it fails with a bare exception that has no
 * message.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.req.FeedbackListReq;
import com.valrilio.kuaibao.android.data.db.dao.FeedbackDao;

public class SetFeedbackLocalHandler extends LocalDefaultHandler {
    private FeedbackDao mFeedbackDao=TDNewsApplication.mDaoFactory.getFeedbackDao();
    public SetFeedbackLocalHandler(Context context){
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        FeedbackListReq request=(FeedbackListReq)evt.getData();
        if(request!=null&&TDNewsApplication.mUser!=null){
            evt.getFuture().commitComplete(mFeedbackDao.addFeedbackMessage(TDNewsApplication.mUser.getId(),request.getFeedbackMsgList()));
        }else{
            evt.getFuture().commitException(null,new Exception());
        }
    }
}
