/*
 * Shows the system-notification list, reading saved messages page by page from local storage and
 * merging fresh ones that come from the presenter's remote fetch or from a broadcast. The first
 * local load happens in initViews. When that batch is rendered with firstRequest true, a remote
 * fetch follows. Pull-up reads the next local page at the current offset; pull-down asks the
 * presenter for new messages. Local rows are appended with their read flag taken from the message
 * DAO, and remote or broadcast rows are put at the top. The broadcast receiver is registered in
 * init and removed in onDestroy.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.andview.refreshview.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableLayoutView;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.db.dao.MessageDao;
import com.valrilio.kuaibao.android.mvp.presenter.MessagePresenter;
import com.valrilio.kuaibao.android.mvp.view.MessageListView;
import com.valrilio.kuaibao.android.ui.adapter.MessageListAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Class: SystemMessageFragment
 * <p/>
 * Use:系统通知列表
 *
 */
public class SystemMessageFragment extends WBaseFullFragment implements MessageListView<SimpleMessage>{

    /**
     * Pull-to-refresh list that is set to pull both ways at start and drops to pull-from-start
     * once local storage has no more rows.
     */
    private PullToRefreshExpandableLayoutView mMessageListView;

    private MessageListAdapter mAdapter;

    /**
     * Start index of the next local page. It grows by 15 after each non-empty local batch.
     */
    private int offset = 0;

    private MessagePresenter mMessagePresenter;

    private ProgressHUBDialog mDialog;

    private MessageDao messageDao;

    public static SystemMessageFragment newInstance(){
        return new SystemMessageFragment();
    }

    /**
     * Runs on every start, so each return to this screen sends one show event to the Flurry,
     * internal and Google Analytics sources, each with its own key/value map.
     */
    @Override public void onStart() {
        super.onStart();
        onEvent(getContext(), EAnalyticsEvent.MESSAGE_SYSTEM_SHOW.getEventId(),
                new HashMap<String, Map<String, String>>() {

                    {
                        put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {
                            {
                                put("systemMessageFragment", "show");
                            }
                        });
                        put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {
                            {
                                put("name", SystemMessageFragment.class.getSimpleName());
                                put("action", EAnalyticsEvent.MESSAGE_SYSTEM_SHOW.getEventId());
                            }
                        });
                        put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {
                            {
                                put(EGoogleAnalyticsKEY.SCREEN.getName(), SystemMessageFragment.class.getSimpleName());
                                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.MESSAGE_SYSTEM_SHOW.getEventId());
                                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                            }
                        });
                    }
                });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The DAO is needed by renderDataFromLocal to look up read flags, so it must be set before
        // the first local load in initViews.
        messageDao = TDNewsApplication.mDaoFactory.getMessagesDao();
        mMessagePresenter = new MessagePresenter(getActivity());
        // Registers this fragment as the presenter's view, so the presenter's results come back
        // through the render, loading and stop callbacks below.
        mMessagePresenter.setView(this);
        mDialog = ProgressHUBDialog.createDialog(getActivity());
        // Pairs with unregisterAction in onDestroy; onReceive filters on the same action string.
        registerAction("com.valrilio.kuaibao.android.action.MESSAGE_SYSTEM_CONTENT_ACTION");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_system_message_list);
    }

    @Override
    protected void initViews() {
        mMessageListView = (PullToRefreshExpandableLayoutView)findViewById(R.id.message_system_list_ptr);
        initData();
    }

    private void initData(){
        mAdapter = new MessageListAdapter(getActivity(), new ArrayList<SimpleMessage>());
        mMessageListView.setAdapter(mAdapter);
        mMessageListView.setEmptyView(findViewById(R.id.message_system_list_empty_text));
        mMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Initial local page of 15 rows from offset 0, marked as the first request so its render
        // step starts the remote fetch.
        mMessagePresenter.getMessageListFromLocal(true, offset, 15, 0);
        mMessageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mMessagePresenter.getMessageList(false, 0);
            }

            @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next 15 local rows. For example, after two non-empty batches offset is
                // 30, so this reads from row 30.
                mMessagePresenter.getMessageListFromLocal(false, offset, 15, 0);
            }
        });
    }

    /**
     * Remote and broadcast messages go in front of the existing rows through addFirst. An empty
     * list leaves the adapter untouched.
     */
    @Override public void renderData(List<SimpleMessage> data) {
        if(ListUtil.isNotEmpty(data)){
            LogUtils.d("测试：renderData");
            mAdapter.addFirst(data);
        }
    }

    @Override public void renderDataFromLocal(List<SimpleMessage> data, boolean firstRequest) {
        if(ListUtil.isNotEmpty(data)){
            LogUtils.d("测试：renderDataFromLocal");
            for(int i=0;i<data.size();i++){
                SimpleMessage msg = data.get(i);
                // The read flag is looked up only for messages with a detail URL while a user is
                // logged in. Other messages keep the flag they arrived with.
                if(!TextUtils.isEmpty(msg.getMsgDetailUrl())){
                    User mUser = TDNewsApplication.mUser;
                    if(mUser != null){
                        msg.setIsReaded(messageDao.isReadStatus(mUser.getId(), msg.getMsgDetailUrl()));
                    }
                }
            }
            mAdapter.add(data);
            // Adds the full page size, not data.size(), so a short batch of 7 still moves offset
            // on by 15.
            offset += 15;
        }else{
            // An empty local batch turns off pull-up, since there is nothing further to page
            // through.
            mMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The remote fetch runs even when the local batch was empty, so a first visit with no
        // saved messages still asks for new ones.
        if(firstRequest){
            mMessagePresenter.getMessageList(true, 0);
        }
    }

    @Override
    public void stopRefreshLoading(boolean firstRequest) {
        if(mMessageListView!=null){
            mMessageListView.onRefreshComplete();
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        if(intent.getAction().equals("com.valrilio.kuaibao.android.action.MESSAGE_SYSTEM_CONTENT_ACTION")){
            // The extra is cast unchecked to a message list and shown through the same prepend
            // path as remote results.
            List<SimpleMessage> systemMsgList = (List<SimpleMessage>) intent.getSerializableExtra("data");
            renderData(systemMsgList);
        }
        super.onReceive(intent);
    }

    @Override
    public void showLoading() {
        // The dialog is only shown while the activity is alive and not finishing, so no window is
        // opened over an activity that is going away.
        if (mDialog != null
                && (getActivity() != null && !getActivity().isFinishing())) {
            mDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Also ends any pull-to-refresh animation, so a finished load clears both indicators.
        if(mMessageListView!=null){
            mMessageListView.onRefreshComplete();
        }
        if (mDialog != null && mDialog.isShowing()
                && (getActivity() != null && !getActivity().isFinishing())) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the dialog and refresh state when the screen leaves the foreground, so neither is
        // left showing on return.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        // Teardown dismisses the dialog, stops broadcasts and releases the presenter before the
        // base class finishes destroying the fragment.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        unregisterAction("com.valrilio.kuaibao.android.action.MESSAGE_SYSTEM_CONTENT_ACTION");
        if (mMessagePresenter != null) {
            mMessagePresenter.destroy();
        }
        super.onDestroy();
    }

}
