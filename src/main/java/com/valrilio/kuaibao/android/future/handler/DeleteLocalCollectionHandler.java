/*
 * Local task that deletes the request's collection ids for the current user through the user data
 * source and completes with true. A null request, or no current user, fails with a bare Exception
 * and null data instead.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.local.LocalDefaultHandler;
import com.torbeno.android.agnetty.future.local.LocalEvent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.req.MyCollectReq;
import com.valrilio.kuaibao.android.data.source.Injection;

public class DeleteLocalCollectionHandler extends LocalDefaultHandler {

    public DeleteLocalCollectionHandler(Context context) {
        super(context);
    }

    @Override
    public void onHandle(LocalEvent evt) throws Exception {
        MyCollectReq req = (MyCollectReq) evt.getData();
        if (req != null) {
            if (TDNewsApplication.mUser != null) {
                Injection.provideUserDataSource(mContext).deleteCollect(TDNewsApplication.mUser.getId(), req.getIds());
                evt.getFuture().commitComplete(true);
            } else {
                evt.getFuture().commitException(null, new Exception());
            }
        } else {
            evt.getFuture().commitException(null, new Exception());
        }
        // The parent's onHandle runs last, after the future has already been completed or failed
        // here.
        super.onHandle(evt);
    }

}
