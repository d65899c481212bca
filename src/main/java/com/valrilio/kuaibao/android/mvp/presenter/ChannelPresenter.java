/*
 * Manages the user's channel list for a ChannelListView. It combines an in-memory cache on
 * TDNewsApplication.mChannelListWrap, a per-user local data source and the server.
 * getSubscribeChannels reads the cache or database on a background task, then on the UI thread
 * either renders the subscribed channels and quietly compares with the server, or falls back to a
 * full server load with loading UI. New or unsubscribed server channels are stored as
 * ChannelRedPoint rows, which getChannelsFromLocal maps onto channel flags. userClass subscribes
 * the device to one push channel per class id.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EChannelSubscribeType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ClassId;
import com.valrilio.kuaibao.android.data.bean.resp.GetChannelsResp;
import com.valrilio.kuaibao.android.data.bean.resp.GetUserClassResp;
import com.valrilio.kuaibao.android.data.bean.table.ChannelRedPoint;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.mvp.view.MainChannelListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelPresenter extends Presenter<ChannelListView> {

    private final Context mContext;
    /**
     * Holds only the handle of the loading server fetch; the background comparison fetch is not
     * kept here.
     */
    private AgnettyFuture mGetChannels;
    private AgnettyFuture mUserClass;

    public ChannelPresenter(Context context) {
        this.mContext = context;
    }


    /**
     * Saves the subscription locally first. Only when that store reports success does it update
     * the cache, send the broadcast and call the server, whose reply is ignored because no
     * listener is passed.
     */
    public void channelSubscribe(Channel channel) {
        if (channel != null) {
            boolean result = Injection.provideChannelDataSource(mContext).addSucribeChannel(channel, TDNewsApplication.mUser.getId());
            if (result) {
                getView().renderFinish();
                try {
                    List<Channel> channels = TDNewsApplication.mChannelListWrap.getChannels();
                    // indexOf relies on Channel.equals to find the cached copy. A missing channel
                    // gives index -1, and that exception, like a null cache list, is caught below
                    // so the broadcast still goes out.
                    channels.get(channels.indexOf(channel)).setChannelStatus(EChannelSubscribeType.SUBSCRIBE.getType());
                    //赋给 List<Channel> subscribeChannels
                    List<Channel> subscribeList = getSubscribeList(channels);
                    // Rebuilt from the whole cached list, so the cached subscribed list now
                    // includes the new channel.
                    TDNewsApplication.mChannelListWrap.setSubscribeChannels(subscribeList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                DispatchManager.sendChannelSubscribeBroadcast(mContext, -100);
                //远方请求
                TDNewsApplication.mNewHttpFuture.channelSubscribe(channel.getChannelId(), null);
            }
        }
    }


    /**
     * 获取用户已经订阅的频道
     */
    public void getSubscribeChannels() {
        final long start = System.currentTimeMillis();
        Task.callInBackground(new Callable<List<Channel>>() {

            @Override
            public List<Channel> call() throws Exception {
                List<Channel> channels = getSubscribeChannelsFromLocal();
                if (TDNewsCst.DEBUG) System.out.println("本地获取频道耗时:" + (System.currentTimeMillis() - start));
                // An empty result becomes null, so the UI step below takes the server path.
                if (ListUtil.isEmpty(channels)) {
                    //本地无数据
                    channels = null;

                }
                return channels;
            }
        }).onSuccess(new Continuation<List<Channel>, Void>() {

            // Runs on the UI thread because of Task.UI_THREAD_EXECUTOR, so the view may be touched
            // here.
            @Override
            public Void then(Task<List<Channel>> task) throws Exception {
                List<Channel> channels = task.getResult();
                if (ListUtil.isNotEmpty(channels)) {
                    //注意：这里的channels是用户已订阅的频道
                    getView().renderData(channels);
                    //注意：这里localList是本地維護所有的频道集合
                    List<Channel> localList = getChannelListFromLocal(false);
                    //和服務端進行對比
                    if (ListUtil.isNotEmpty(localList)) {
                        // Passes the full local list, not the subscribed one, so the comparison
                        // also covers unsubscribed channels.
                        loadChannelsFromServerWithoutUI(localList);
                    }

                } else {
                    //从服务器加载
                    loadChannelsFromServer();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 不需要和UI产生交互
     *
     * @param localList
     */
    private void loadChannelsFromServerWithoutUI(final List<Channel> localList) {

        // Fetches the server list only to flag differences; nothing is shown to the user. The
        // request handle is not stored, so destroy does not cancel it.
        TDNewsApplication.mNewHttpFuture.channels(new TDNewsFutureListener(mContext) {

            @Override
            public void onComplete(AgnettyResult result) {
                GetChannelsResp resp = (GetChannelsResp) result.getAttach();

                if (resp != null) {
                    // Views other than MainChannelListView get no processing, since only that view
                    // receives addRedPoint.
                    if (getView() instanceof MainChannelListView) {
                        if (TDNewsCst.DEBUG)
                            LogUtils.d("逻辑-->客户端频道总数 = " + localList.size() + "-->" + "hashcode = " + localList.hashCode());
                        List<Channel> sChannelList = resp.getData();
                        if (TDNewsCst.DEBUG)
                            LogUtils.d("逻辑-->服务端频道总数 = " + sChannelList.size() + "-->" + "hashcode = " + sChannelList.hashCode());
                        if (ListUtil.isEmpty(sChannelList)) {
                            // An empty server list returns here, before addRedPoint and
                            // super.onComplete run.
                            return;
                        }
                        //两个集合是否一致
                        if (TDNewsCst.DEBUG)
                            LogUtils.d("逻辑-->两个集合的数据是否完全一致 = " + sChannelList.equals(localList));
                        boolean isFirst = false;
                        boolean isRefeshTab = false;
                        // An empty local list counts as a first load: both flags are set and no
                        // per-channel red points are written.
                        if (ListUtil.isEmpty(localList)) {
                            isFirst = true;
                            isRefeshTab = true;
                        } else if (!localList.equals(sChannelList)) {
                            isRefeshTab = true;
                            int dSize = localList.size();
                            int sSize = sChannelList.size();
                            // Red points are recorded only for a logged-in user when the server
                            // has at least as many channels as the local list. A shorter server
                            // list only refreshes the tab.
                            if (TDNewsApplication.mUser != null && (sSize > dSize || sSize == dSize)) {
                                if (TDNewsCst.DEBUG) LogUtils.d("逻辑-->集合长度相等，为 = " + sSize);
                                // Nested search by Channel.equals: any server channel that matches
                                // no local one is saved as a red point. For local [A, B] and
                                // server [A, B, C], only C is written and the view gets
                                // addRedPoint(false, true).
                                for (int i = 0; i < sSize; i++) {
                                    //新加的标志位，假设不存在集合中
                                    boolean flag = false;
                                    Channel sChannel = sChannelList.get(i);
                                    for (int j = 0; j < dSize; j++) {
                                        Channel dChannel = localList.get(j);
                                        //有相同的项就会匹配
                                        if (sChannel.equals(dChannel)) {
                                            flag = true;
                                        }
                                    }
                                    if (!flag) {
                                        //找出需要标点的服务器对象，存入数据库
                                        if (TDNewsCst.DEBUG)
                                            LogUtils.d("逻辑-->被标点对象name = " + sChannel.getChannelName()
                                                    + "-->ID = " + sChannel.getChannelId()
                                                    + "-->订阅状态 = " + sChannel.getChannelStatus());
                                        Injection.provideUserDataSource(mContext).addChannelRedPoint(new ChannelRedPoint()
                                                .setChannelId(sChannel.getChannelId())
                                                .setChannelName(sChannel.getChannelName())
                                                .setSubscribeStatus(sChannel.getChannelStatus())
                                        );

                                    }
                                }

                            }
                        }
                        ((MainChannelListView) getView()).addRedPoint(isFirst, isRefeshTab);
                    }

                }
                super.onComplete(result);
            }
        });

    }

    /**
     * 从服务器获取频道
     */
    private void loadChannelsFromServer() {
        // Full server load, used when no subscribed channels exist locally; it drives the loading
        // indicator and renderFinish.
        mGetChannels = TDNewsApplication.mNewHttpFuture.channels(new TDNewsFutureListener(mContext) {
            long start = System.currentTimeMillis();
            List<Channel> channelList;

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                GetChannelsResp resp = (GetChannelsResp) result.getAttach();
                if (resp != null) {
                    channelList = resp.getData();
                    if (ListUtil.isNotEmpty(channelList)) {
                        // The view gets only the subscribed subset, while red points are built
                        // from the whole list.
                        List<Channel> list = getSubscribeList(channelList);
                        getView().renderData(list);

                        if (ListUtil.isNotEmpty(channelList)) {
                            List<ChannelRedPoint> syncList = new ArrayList<ChannelRedPoint>();
                            for (int i = 0, size = channelList.size(); i < size; i++) {
                                Channel channel = channelList.get(i);
                                // Every unsubscribed channel on this load is marked, so each one
                                // starts with a red point.
                                if (channel.getChannelStatus() == EChannelSubscribeType.UNSUBSCRIBE.getType()) {
                                    if (TDNewsCst.DEBUG) LogUtils.d("频道-->(第一次开启app)未订阅频道标红:名称 = " + channel.getChannelName() + "-->ID = " + channel.getChannelId());
                                    syncList.add(new ChannelRedPoint().setChannelId(channel.getChannelId()).setChannelName(channel.getChannelName()).
                                            setSubscribeStatus(channel.getChannelStatus()));
                                }
                            }
                            if (ListUtil.isNotEmpty(syncList)) {
                                Injection.provideUserDataSource(mContext).syncChannelRedPoint(syncList);
                            }

                        }
                        //标红
                        ((MainChannelListView) getView()).addRedPoint(true, false);

                    }
                }
                super.onComplete(result);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // onFinish runs after success and failure alike, so loading is always hidden and
                // renderFinish always sent.
                getView().hideLoading();

                getView().renderFinish();

                if (TDNewsCst.DEBUG) LogUtil.d("网络耗时：" + (System.currentTimeMillis() - start));

            }
        });

    }

    /**
     * 获取用户已订阅的频道
     */
    public List<Channel> getSubscribeChannelsFromLocal() {
        return getChannelListFromLocal(true);
    }

    /**
     * 从本地获取所有频道并标记红点
     */
    public List<Channel> getChannelsFromLocal() {
        List<Channel> channels = getChannelListFromLocal(false);
        if (ListUtil.isNotEmpty(channels)) {
            // 这里获取所有的频道RedPoint
            List<ChannelRedPoint> crps = Injection.provideUserDataSource(mContext).getChannelRedPoints();
            if (ListUtil.isNotEmpty(crps)) {
                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    for (int j = 0; j < crps.size(); j++) {
                        ChannelRedPoint crp = crps.get(j);
                        // Reset on every inner pass, so the flag ends true only if some row
                        // matches by channel id, which breaks the loop. With rows [X] and channels
                        // [X, Y], X ends true and Y false.
                        channel.setHaveRedPoint(false);
                        if (channel.getChannelId().equals(crp.getChannelId())) {
                            channel.setHaveRedPoint(true);
                            break;
                        }
                    }

                }
            } else {
                // With no stored rows, any flag left from an earlier pass is cleared.
                for (int i = 0, channelSize = channels.size(); i < channelSize; i++) {
                    Channel channel = channels.get(i);
                    if (channel.isHaveRedPoint()) {
                        channel.setHaveRedPoint(false);
                    }
                }
            }
            getView().renderDataFromLocal(channels);
        }
        getView().hideLoading();
        return channels;
    }

    /**
     * 从本地获取频道
     *
     * @param isSubscribe 是否为订阅频道，false为所有频道
     */
    private List<Channel> getChannelListFromLocal(boolean isSubscribe) {
        List<Channel> channels = new ArrayList<Channel>();
        if (TDNewsApplication.mChannelListWrap != null && TDNewsApplication.mUser != null) {
            channels = TDNewsApplication.mChannelListWrap.getChannels();
            if (ListUtil.isEmpty(channels)) {
                channels = Injection.provideChannelDataSource(mContext).getChannels(TDNewsApplication.mUser.getId());
                if (!ListUtil.isEmpty(channels)) {
                    TDNewsApplication.mChannelListWrap.setChannels(channels);
                    List<Channel> subscribeChannels = getSubscribeList(channels);

                    // An empty subset is not cached, so the wrapper keeps whatever subscribed list
                    // it already had.
                    if (ListUtil.isNotEmpty(subscribeChannels))
                        TDNewsApplication.mChannelListWrap.setSubscribeChannels(subscribeChannels);

                    if (isSubscribe) {
                        //如果是取已订阅频道
                        channels = subscribeChannels;
                    }

                }

            } else {
                if (isSubscribe) {
                    //如果是取已订阅频道
                    channels = TDNewsApplication.mChannelListWrap.getSubscribeChannels();
                }
            }
        }
        return channels;
    }

    /**
     * 获取已订阅频道
     *
     * @param channels
     */
    public List<Channel> getSubscribeChannels(List<Channel> channels) {
        List<Channel> subscribeChannels = null;
        if (ListUtil.isNotEmpty(channels)) {

            TDNewsApplication.mChannelListWrap.setChannels(channels);

            subscribeChannels = getSubscribeList(channels);

            TDNewsApplication.mChannelListWrap.setSubscribeChannels(subscribeChannels);
        }
        return subscribeChannels;
    }

    /**
     * Filters by SUBSCRIBE status, keeping order; always returns a new list, empty when nothing
     * matches.
     */
    private List<Channel> getSubscribeList(List<Channel> channels) {
        List<Channel> subscribe = new ArrayList<>();

        for (Channel channel : channels) {
            if (channel.getChannelStatus() == EChannelSubscribeType.SUBSCRIBE.getType()) {
                subscribe.add(channel);
            }
        }
        return subscribe;
    }


    /**
     * 获取用户的订阅信息
     */
    public void userClass() {
        // Fetches the user's class ids. On a 200 response the ids are saved as JSON in preferences
        // and the device is subscribed to one push channel per non-blank id.
        mUserClass = TDNewsApplication.mNewHttpFuture.userClass(new TDNewsFutureListener(mContext) {
            @Override
            public void onComplete(AgnettyResult result) {
                GetUserClassResp resp = (GetUserClassResp) result.getAttach();
                if (resp != null && resp.getCode() == 200) {
                    List<ClassId> classIds = resp.getData();
                    
                    final AtomicInteger mSubscribeCount = new AtomicInteger(0);
                    final AtomicBoolean success = new AtomicBoolean(true);
                    
                    if (ListUtil.isNotEmpty(classIds)) {
                       // Counted first so the callbacks know how many completions to expect; blank
                       // ids are skipped in both loops.
                       int nonBlank = 0;
                       for (ClassId id : classIds) {
                           if (StringUtil.isNotBlank(id.getClassId())) nonBlank++;
                       }
                       final int size = nonBlank;
                       TDNewsApplication.mPrefer.setUserClasses(JSON.toJSONString(classIds));
                        for (ClassId classId : classIds) {
                            if (StringUtil.isNotBlank(classId.getClassId())) {
                            	  ParsePush.subscribeInBackground("user_class_" + classId.getClassId(), new SaveCallback() {
                                      @Override
                                      public void done(ParseException e) {
                                          if (e != null) {
                                              success.set(false);
                                          }
                                          // The atomic counter and flag are shared by all the
                                          // subscription callbacks. The callback that reaches the
                                          // target removes the saved md5 if any subscription
                                          // failed. With ids [a, "", b] the target is 2, so if b
                                          // fails, the second callback clears it.
                                          int count = mSubscribeCount.incrementAndGet();
                                          if (count == size && !success.get()) {
                                              //全部订阅回调完成且有失败时清空md5
                                              TDNewsApplication.mPrefer.remove("user_class_md5");
                                          }
                                      }
                                  });
                            }
                        } 
                    }
                }
                super.onComplete(result);
            }
        });
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Cancels and clears both stored requests; the comparison fetch and pending subscription
        // callbacks are not affected.
        if (mGetChannels != null) {
            mGetChannels.cancel();
            mGetChannels = null;
        }
        if (mUserClass != null) {
            mUserClass.cancel();
            mUserClass = null;
        }
    }
}
