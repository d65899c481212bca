/*
 * Shows the user's subscribed channels in a draggable grid and saves any edits when the view is
 * torn down. `ChannelPresenter` reads the channels from local storage and calls back
 * `renderDataFromLocal`, which builds the `ChannelAdapter` and remembers the channel that was open
 * before. Grid taps go to the adapter's `toggle`. In `onDestroyView` the adapter's
 * `getLastPosition` and `isChanged` decide the `HomeItemEvent` sent out, the channel position that
 * is broadcast and whether the list is stored again. The fragment is registered on `EventBus` from
 * `init` until `onDestroy`, and `initViews` must run after `init` because `initData` uses the
 * presenter.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torbeno.android.agnetty.future.local.LocalFuture;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.cst.enums.ESnsType;
import com.valrilio.kuaibao.android.cst.enums.EUserType;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.future.handler.ChannelLocalHandler;
import com.valrilio.kuaibao.android.mvp.presenter.ChannelPresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.ChannelAdapter;
import com.valrilio.kuaibao.android.ui.base.BaseFullFragment;
import com.valrilio.kuaibao.android.ui.widget.dragable.DragGridView;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChannelsFragment extends BaseFullFragment
        implements ChannelListView<Channel>, AdapterView.OnItemClickListener {
    /**
     * Also used as the screen name in both analytics events.
     */
    private static final String TAG = "MyChannelsFragment";
    /**
     * Bound to the looper of the thread that creates the fragment; used to defer the broadcast and
     * save in `onDestroyView`.
     */
    private Handler mHandler = new Handler();
    private Channel mLastChannel; // 打开频道前的频道
    /**
     * Page position passed in through `newInstance`; a value of -1 or less means no previous
     * channel is looked up.
     */
    private int mLastPagePosition;
    private View mTitleView;
    private TextView mTitleTv;
    private TextView mTipTv;
    private View mChannelBg;
    private TextView myChannelIdentifyFlag;
    private DragGridView mChannelsGrid;
    private ChannelPresenter mChannelPresenter;
    private ChannelAdapter mChannelAdapter;

    /**
     * The position is stored under "view_pager_position" and read back in `init`, so the fragment
     * must be created through this method or `getArguments()` is empty.
     */
    public static MyChannelsFragment newInstance(int pagePosition) {
        MyChannelsFragment fgt = new MyChannelsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("view_pager_position", pagePosition);
        fgt.setArguments(bundle);
        return fgt;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Paired with `unregister` in `onDestroy`, so `onEventMainThread` gets events for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
        mLastPagePosition = getArguments().getInt("view_pager_position");
        mChannelPresenter = new ChannelPresenter(getActivity());
        // The presenter reports results back through this fragment's `ChannelListView` methods,
        // mainly `renderDataFromLocal`.
        mChannelPresenter.setView(this);
    }

    private void initTop() {
        mTitleView = findViewById(R.id.id_titleView);
        mTitleTv = (TextView) findViewById(R.id.id_title);
        findViewById(R.id.id_backBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishFgt();
            }
        });
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_my_channels);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // do not pass through to what lies beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews() {
        // Views must be looked up before `initData`, because `changeTheme` there writes to the
        // title, tip and background views.
        initTop();
        mTipTv = (TextView) findViewById(R.id.my_channel_tips);
        mChannelBg = findViewById(R.id.id_channelBg);
        myChannelIdentifyFlag = (TextView) findViewById(R.id.my_channel_identify);
        mChannelsGrid = (DragGridView) findViewById(R.id.my_channels_gv);
        initListeners();
        initData();
        // Posts action 36 to other subscribers once the views are built; action 37 is posted on
        // teardown.
        EventBus.getDefault().post(new HomeItemEvent().setAction(36));

        // 统计
        if (null != getActivity()) {
            // Sent only while attached; the Flurry map is empty, and Google Analytics gets the
            // screen, a label equal to the Flurry event id, and category "UX".
            EventUtil.onEvent(getContext(), EAnalyticsEvent.MY_CHANNEL_SHOW.getEventId(),
                    new HashMap<String, Map<String, String>>() {

                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    });

                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                            // 这个label和flurry中的事件名字保持一致
                            put(EGoogleAnalyticsKEY.LABEL.getName(),
                                    EAnalyticsEvent.MY_CHANNEL_SHOW.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                        }
                    });

                }
            });
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("##### onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("##### onResume");
    }

    /**
     * Not used; the grid is only filled through the local path below.
     */
    @Override
    public void renderData(List<Channel> datas) {
    }

    @Override
    public void renderDataFromLocal(List<Channel> datas) {
        // A null or empty list creates no adapter, so `mChannelAdapter` stays null and
        // `isDataChanged` later reports false.
        if (ListUtil.isNotEmpty(datas)) {
            mChannelAdapter = new ChannelAdapter(getActivity(), datas);
            mChannelsGrid.setAdapter(mChannelAdapter);

            // 保存上一次打开的频道
            if (mLastPagePosition > -1) {
                // Keeps the channel object, not its index, so it can be found again after
                // reordering. For example, with position 2 it is the third subscribed channel; if
                // the user drags it to the front, `indexOf` in `onDestroyView` gives 0.
                mLastChannel = TDNewsApplication.mChannelListWrap.getSubscribeChannels()
                        .get(mLastPagePosition);
            }

        }
    }

    @Override
    public void renderFinish() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("-----> onItemClick: " + position);
        // The adapter records the toggled state; its `getLastPosition` and `isChanged` are read
        // again when the view is destroyed.
        mChannelAdapter.toggle(position, view);
    }

    @Override
    public void onDestroyView() {
        // Read before `super.onDestroyView()` so the adapter state is still available.
        boolean isChanged = isDataChanged();
        // The event object is true whenever the adapter's last position is 0 or more, even if
        // `isChanged` is false; otherwise it equals `isChanged`.
        EventBus.getDefault().post(new HomeItemEvent()
                .setAction(37)
                .setObject(mChannelAdapter != null && mChannelAdapter.getLastPosition() >= 0 ? true : isChanged));
        if (isChanged) {
            // Captured now because the posted runnable may run after the fragment is detached,
            // when `getActivity()` would return null.
            final Activity activity = getActivity();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A non-negative last position is broadcast as is. Otherwise the remembered
                    // channel is looked up in the new subscribed list; if it was removed,
                    // `indexOf` gives -1 and that value is broadcast.
                    if (mChannelAdapter.getLastPosition() >= 0) {
                        DispatchManager.sendChannelSubscribeBroadcast(activity,
                                mChannelAdapter.getLastPosition());
                    } else {
                        List<Channel> list = mChannelPresenter
                                .getSubscribeChannels(mChannelAdapter.getDatas());
                        if (null != list && null != mLastChannel) {
                            int position = list.indexOf(mLastChannel);
                            DispatchManager.sendChannelSubscribeBroadcast(activity, position);
                        }
                    }
                    // Stores the adapter's whole list through `ChannelLocalHandler`, after the
                    // broadcast.
                    new LocalFuture.Builder(activity).setHandler(ChannelLocalHandler.class)
                            .setData(mChannelAdapter.getDatas()).execute();
                }
            });

            // The modify event is logged only when the data changed, with the same map layout as
            // the show event.
            EventUtil.onEvent(getContext(), EAnalyticsEvent.MY_CHANNEL_MODIFY_ACTION.getEventId(),
                    new HashMap<String, Map<String, String>>() {

                {
                    put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                    });

                    put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                        {
                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                            // 这个label和flurry中的事件名字保持一致
                            put(EGoogleAnalyticsKEY.LABEL.getName(),
                                    EAnalyticsEvent.MY_CHANNEL_MODIFY_ACTION.getEventId());
                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UX");
                        }
                    });

                }
            });
        }

        // Clears any floating drag image before the view hierarchy is torn down.
        mChannelsGrid.removeDragImage();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The presenter is only released if `init` created it.
        if (mChannelPresenter != null) {
            mChannelPresenter.destroy();
        }
        super.onDestroy();
    }

    private void initListeners() {
        mChannelsGrid.setOnItemClickListener(this);
    }

    private void initData() {
        // In debug builds the label reads the Facebook tip when a non-anonymous user has Facebook
        // among their SNS types, and the visitor text otherwise; both are followed by the test
        // tip. Release builds hide it.
        if (TDNewsCst.DEBUG) {
            myChannelIdentifyFlag.setVisibility(View.VISIBLE);
            // Assumes `TDNewsApplication.mUser` is set; it is used without a null check.
            User user = TDNewsApplication.mUser;
            boolean facebookBinSuccess = false;
            if (user.getUserType() != EUserType.ANONYMOUS.getType()
                    && ListUtil.isNotEmpty(user.getSnsTypes())) {
                for (int type : user.getSnsTypes()) {
                    if (type == ESnsType.FACEBOOK.getIndex()) {
                        facebookBinSuccess = true;
                    }
                }
            }
            if (facebookBinSuccess) {
                myChannelIdentifyFlag
                        .setText(getString(R.string.login_facebook_tip) + getString(R.string.test_tip));
            } else {
                myChannelIdentifyFlag.setText(
                        getString(R.string.common_identiry_visitor) + getString(R.string.test_tip));
            }
        } else {
            myChannelIdentifyFlag.setVisibility(View.GONE);
        }
        changeTheme();
        // Starts the local load whose result arrives in `renderDataFromLocal`.
        mChannelPresenter.getChannelsFromLocal();
    }

    private void changeTheme() {
        // A single night flag picks the day or night variant for all four views.
        boolean isNight = TDNewsApplication.mPrefer.isNight();
        mTitleView.setBackgroundResource(
                isNight ? R.drawable.top_actionbar_bg_night : R.drawable.top_actionbar_bg_day);
        mTitleTv.setTextColor(isNight
                ? ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_f7f7f7)
                : ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.common_black));
        mTipTv.setTextColor(isNight ? ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_dadada)
                : ContextCompat.getColor(getContext(), com.wanews.ctv.imageload.R.color.color_757575));
        mChannelBg.setBackgroundResource(isNight ? com.wanews.ctv.imageload.R.color.color_252525
                : com.wanews.ctv.imageload.R.color.common_white);
    }

    /**
     * `EventBus` calls this on the main thread; action 52 reapplies the theme and every other
     * action is ignored.
     */
    public void onEventMainThread(HomeItemEvent event) {
        if (null != event) {
            switch (event.getActionType()) {
                case 52:
                    changeTheme();
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isDataChanged(){
        // Reports false when no adapter was ever created, for example when the channel list was
        // empty.
        return null != mChannelAdapter ? mChannelAdapter.isChanged() : false;
    }
}
