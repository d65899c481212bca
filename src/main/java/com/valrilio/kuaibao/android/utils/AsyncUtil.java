/*
 * Reports a video play to the server and spreads the returned total play count to the rest of the
 * app. It sends the id through mNewHttpFuture. When a result arrives, it posts a HomeItemEvent
 * carrying a ContentPreview with that id and a VideoVoInfo holding the new count.
 */
package com.valrilio.kuaibao.android.utils;

import android.content.Context;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.VideoVoInfo;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;

import de.greenrobot.event.EventBus;

public class AsyncUtil {

    private final static String TAG = "AsyncUtil";


    /**
     * 用户播放时，统计视频播放量
     */
    public static void userPlayVideo(Context context, final String id) {
        // The listener gets the application context instead of the caller's context, so the
        // pending callback holds no reference to the calling Activity.
        TDNewsApplication.mNewHttpFuture.userPlayVideo(id,new TDNewsFutureListener(context.getApplicationContext()) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // A missing result or attachment posts nothing, and the previous play count stays
                // in place.
                if (result != null && result.getAttach() != null) {
                    int count = (Integer) result.getAttach();
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("视频播放：次数 = " + count);
                    }
                    VideoVoInfo videoVoInfo = new VideoVoInfo();
                    videoVoInfo.setPlayNum(count);
                    // Action code 46 plus the content id let the event's subscribers find the item
                    // and update its play number.
                    EventBus.getDefault().post(new HomeItemEvent()
                            .setAction(46)
                            .setObject((new ContentPreview().setId(id).setVideoVoInfo(videoVoInfo))));
                }
            }
        });
    }

}
