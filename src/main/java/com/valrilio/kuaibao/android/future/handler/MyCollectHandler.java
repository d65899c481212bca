/*
 * Processes the server reply for the user's collected items. onEncode records the request type
 * before the request goes out, and onHandle, which must run later on the same instance, uses it:
 * type 0 saves the reply's max time under "_mycollect_max_time" for the current user. Each
 * returned item is stamped with the user id and marked read when the channel data source already
 * records it as read. The list then completes the future and is saved as collects.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.MyCollect;
import com.valrilio.kuaibao.android.data.bean.PublishTime;
import com.valrilio.kuaibao.android.data.bean.req.MyCollectReq;
import com.valrilio.kuaibao.android.data.bean.resp.MyCollectResp;
import com.valrilio.kuaibao.android.data.db.dao.PublishTimeDao;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;

import java.util.List;

public class MyCollectHandler extends TDNewsHandler<MyCollectResp> {
    /**
     * Defaults to 0, so a request without a MyCollectReq is handled as type 0 and its max time is
     * saved.
     */
    private int type=0;
    private PublishTimeDao publishTimeDao=TDNewsApplication.mDaoFactory.getPublishTimeDao();
    /**
     * Field initializers run only after super(context) returns, so mContext here is whatever the
     * base constructor assigned.
     */
    private ChannelLocalDataSource dataSource=Injection.provideChannelDataSource(mContext);

    public MyCollectHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent httpEvent) throws Exception {
        MyCollectReq req = (MyCollectReq) httpEvent.getData();
        if (req != null) {
            type = req.getType();
        }
        return super.onEncode(httpEvent);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);

        final MyCollect myCollect = response.getData();
        if (myCollect != null) {
            if (type == 0 && TDNewsApplication.mUser != null) {
                PublishTime publishTime = new PublishTime();
                publishTime.setUserId(TDNewsApplication.mUser.getId());
                publishTime.setMyCollectMaxTime(myCollect.getMax());

                if (publishTimeDao != null) {
                    publishTimeDao.addOrUpdatePublishTime("_mycollect_max_time", publishTime);
                }
            }

            // An empty list completes with null, as the inner branch below does.
            if (ListUtil.isNotEmpty(myCollect.getList())) {
                List<ContentPreview> contentList = myCollect.getList();
                for (int position = 0; position < contentList.size(); position++) {
                    ContentPreview tempCp = contentList.get(position);
                    // Items are stamped and checked only when someone is signed in, since read
                    // status is looked up by user id and item id.
                    if (tempCp != null && TDNewsApplication.mUser != null) {
                        tempCp.setUserId(TDNewsApplication.mUser.getId());
                        if (dataSource.isReadStatus(tempCp.getUserId(), tempCp.getId())) {
                            // Items not found as read keep the read status the response gave them.
                            tempCp.setReadStatus(1);
                        }
                    }
                }

                if (ListUtil.isNotEmpty(contentList)) {
                    evt.getFuture().commitComplete(contentList);
                } else {
                    evt.getFuture().commitComplete(null);
                }

                // Saving happens after the caller is answered and is skipped when no user is
                // signed in.
                if (TDNewsApplication.mUser != null) {
                    dataSource.saveCollect(contentList, TDNewsApplication.mUser.getId());
                }
            } else {
                evt.getFuture().commitComplete(null);
            }
        }
    }
}
