/*
 * Fetches a channel's news previews and marks the ones the current user has read. On refresh it
 * counts how many normal items are new compared with local storage. It then completes with the
 * wrapper and stores the list and banners for the channel. onEncode must run before onHandle,
 * because it copies the channel id, last object id and refresh flag from the request into fields
 * that the count and save steps read; a second request on the same instance replaces them.
 */
package com.valrilio.kuaibao.android.future.handler;

import android.content.Context;

import com.torbeno.android.agnetty.future.http.HttpEvent;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ContentPreviewWrap;
import com.valrilio.kuaibao.android.data.bean.req.GetChannelContentReq;
import com.valrilio.kuaibao.android.data.bean.resp.ContentListResp;
import com.valrilio.kuaibao.android.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取 频道 新闻 摘要信息接口
 * 根据频道获取新闻摘要信息列表
 * 
 */
public class GetChannelContentPreviewHandler extends TDNewsHandler<ContentListResp> {
    
    /**
     * Channel id copied from the request; when it is blank, save stores nothing.
     */
    private String mChannelId;
    
    private long mSince;
    
    private String mLastObjectId;
    
    /**
     * True for a refresh: this enables the update count and the deletion of stick and banner rows,
     * and the flag is passed on to dataSource.save.
     */
    private boolean mIsRefresh;

    public GetChannelContentPreviewHandler(Context context) {
        super(context);
    }

    @Override
    public boolean onEncode(HttpEvent evt) throws Exception {
        GetChannelContentReq req = (GetChannelContentReq) evt.getData();
        // With a null request the fields keep whatever the previous request set.
        if (req != null) {
            mChannelId = req.getChannelId();
            mSince = req.getSince();
            mLastObjectId = req.getLastObjectId();
            mIsRefresh = req.isRefresh();
        }
        return super.onEncode(evt);
    }

    @Override
    public void onHandle(HttpEvent evt) throws Exception {
        super.onHandle(evt);
        // Expects a non-null wrapper, since wrap.getList() is called straight away.
        ContentPreviewWrap wrap = response.getData();
        
        if (ListUtil.isNotEmpty(wrap.getList())) {
            List<ContentPreview> normalList = new ArrayList<ContentPreview>();
            for (ContentPreview cp : wrap.getList()) {
                // Without a current user nothing is marked read and no update count is set.
                boolean isRead = TDNewsApplication.mUser != null
                        && dataSource.isReadStatus(TDNewsApplication.mUser.getId(), cp.getId());
                if (isRead) {
                    cp.setReadStatus(1);
                }
                
                // Only items with attribute 0 take part in the update count.
                if (cp.getAttribute() == 0) {
                    normalList.add(cp);
                }
            }
            
            //计算更新条数
            if (ListUtil.isNotEmpty(normalList) && TDNewsApplication.mUser != null) {
                if (mIsRefresh) {
                    // Fetches as many local normal rows as there are normal arrivals. The update
                    // count is the size of what CollectionUtil.subtract returns for the arrivals
                    // against those rows. With no local rows every normal arrival counts, e.g. 10
                    // arrivals give an update count of 10.
                    List<ContentPreview> localList = dataSource.queryNormalByChannel(TDNewsApplication.mUser.getId(), 
                                                                                     mChannelId, 
                                                                                     normalList.size());
                    if (ListUtil.isNotEmpty(localList)) {
                        int updateSize = CollectionUtil.subtract(normalList, localList).size();
                        wrap.setUpdateCount(updateSize);
                    } else {
                        wrap.setUpdateCount(normalList.size());
                    }
                }
            }
        }
        
        // The future is completed before save runs, so the wrapper already carries the read marks
        // and count; the database writes follow later in this same call.
        evt.getFuture().commitComplete(wrap);
        
        if (ListUtil.isNotEmpty(wrap.getList())) {
            save(wrap.getList(), wrap.getBanners());
        }
    }
    
    private void save(List<ContentPreview> list, List<ContentPreview> banners) {
        if (ListUtil.isNotEmpty(list) && StringUtil.isNotBlank(mChannelId)) {
            LogUtil.d("------> mIsRefresh" + mIsRefresh);
            // On refresh, stick and banner rows for the channel are deleted before the new rows
            // are saved, but only when a user is set.
            if (mIsRefresh) {
                LogUtil.d("------> deleteStickChannels" + mChannelId);
                //删除置顶和banner
                if (TDNewsApplication.mUser != null) {
                    dataSource.deleteStickAndBannerChannels(mChannelId);
                }
            }
            List<ContentPreview> tmp = new ArrayList<ContentPreview>();
            for (ContentPreview cp : list) {
                // Items of type 9 are kept out of storage, but they stay in the wrapper already
                // delivered.
                if (cp.getType() != 9) {
                    cp.setChannelId(mChannelId);
                    if (TDNewsApplication.mUser != null) {
                        cp.setUserId(TDNewsApplication.mUser.getId());
                    }
                    tmp.add(cp);
                }
            }
            if (ListUtil.isNotEmpty(banners)) {
                for (ContentPreview banner : banners) {
                    if (TDNewsApplication.mUser != null) {
                        banner.setUserId(TDNewsApplication.mUser.getId());
                    }
                    banner.setChannelId(mChannelId);
                    // Banners get attribute -100, plus the current channel and user, before
                    // joining the same list as the items.
                    banner.setAttribute(-100);
                    tmp.add(banner);
                }
            }
            // Nothing is stored without a current user, even though the result has already been
            // delivered.
            if (TDNewsApplication.mUser != null) {
                dataSource.save(tmp, TDNewsApplication.mUser.getId(), mChannelId, mIsRefresh, mLastObjectId);
            }
        }
    }
}
