/*
 * Shows event messages in a pull-to-refresh list backed by MessagePresenter, which receives this
 * fragment as its view through setView and answers through the MessageListView callbacks. Pulling
 * down asks the presenter for new messages, which go to the top of the list. Pulling up reads the
 * next page of 15 from local storage at the current offset, and that page is appended. A broadcast
 * with the event-message action also pushes messages to the top. The offset is shared by the first
 * load and every later pull-up.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableLayoutView;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.SimpleMessage;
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
 * 事件消息Fragment
 */

public class EventMessageFragment extends WBaseFullFragment implements MessageListView<SimpleMessage> {
    //滑动上方
    private static final int PULL_DOWN_TYPE = 1;
    /**
     * Starts with both pull directions enabled and drops to pull-down only once a local page comes
     * back empty.
     */
    private PullToRefreshExpandableLayoutView mMessageListView;
    private MessageListAdapter mAdapter;
    /**
     * Start index of the next local page; it grows by 15 for each non-empty page.
     */
    private int offset = 0;
    private MessagePresenter mMessagePresenter;
    private ProgressHUBDialog mDialog;

    public static EventMessageFragment newInstance() {

        EventMessageFragment frag = new EventMessageFragment();

        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a show event each time the fragment starts: a Flurry marker, the screen name and
        // action for WANEWS, and screen, label and category for Google Analytics.
        onEvent(getContext(), EAnalyticsEvent.MESSAGE_EVENT_SHOW.getEventId(), new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {{
                put("eventMessageFragment", "show");
            }});
            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {{
                put("name", EventMessageFragment.class.getSimpleName());
                put("action", EAnalyticsEvent.MESSAGE_EVENT_SHOW.getEventId());
            }});
            put(EAnalyticsSource.GOOGLEANALYTICS.getName(), new HashMap<String, String>() {{
                put(EGoogleAnalyticsKEY.SCREEN.getName(), EventMessageFragment.class.getSimpleName());
                put(EGoogleAnalyticsKEY.LABEL.getName(), EAnalyticsEvent.MESSAGE_EVENT_SHOW.getEventId());
                put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
            }});
        }});
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mMessagePresenter = new MessagePresenter(getActivity());
        // Linking the presenter to this fragment routes its results to the callbacks below.
        mMessagePresenter.setView(this);
        mDialog = ProgressHUBDialog.createDialog(getActivity());

        // Subscribes to the action handled in onReceive; onDestroy unregisters the same string.
        registerAction("com.valrilio.kuaibao.android.action.MESSAGE_EVENT_CONTENT_ACTION");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_event_message_list);
    }

    @Override
    protected void initViews() {
        mMessageListView = (PullToRefreshExpandableLayoutView) findViewById(R.id.message_event_list_ptr);
        initData();
    }

    private void initData() {

        mAdapter = new MessageListAdapter(getActivity(), new ArrayList<SimpleMessage>());
        mMessageListView.setAdapter(mAdapter);
        mMessageListView.setEmptyView(findViewById(R.id.message_event_list_empty_text));
        mMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMessageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // PULL_DOWN_TYPE is 1, and false marks this as not the first request.
                mMessagePresenter.getMessageList(false, PULL_DOWN_TYPE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for 15 items starting at the current offset.
                mMessagePresenter.getMessageListFromLocal(false, offset, 15, 1);
            }
        });
        // The first load is flagged true and reads from offset 0, since nothing has been loaded
        // yet.
        mMessagePresenter.getMessageListFromLocal(true, offset, 15, 1);
    }

    @Override
    public void renderData(List<SimpleMessage> data) {
        // New messages go to the head of the list so they appear above older ones.
        mAdapter.addFirst(data);
    }

    @Override
    public void renderDataFromLocal(List<SimpleMessage> data, boolean firstRequest) {
        if (data != null && data.size() > 0) {
            mAdapter.add(data);
            // The offset moves by a full page whatever the count; for example, 7 items returned at
            // offset 0 still set it to 15.
            offset += 15;
        } else {
            // An empty page turns off pull-up, leaving only pull-down.
            mMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public void stopRefreshLoading(boolean firstRequest) {
        if (mMessageListView != null) {
            mMessageListView.onRefreshComplete();
        }
    }

    @Override
    protected void onReceive(Intent intent) {
        // The "data" extra is cast to a list of SimpleMessage and rendered at the top, the same
        // way as a pull-down result.
        if (intent.getAction().equals("com.valrilio.kuaibao.android.action.MESSAGE_EVENT_CONTENT_ACTION")) {

            //响应事件消息变化, 实时更新事件消息列表
            List<SimpleMessage> eventMsgList = (List<SimpleMessage>) intent.getSerializableExtra("data");

            renderData(eventMsgList);

        }
        // The base class still receives every intent after this handling.
        super.onReceive(intent);
    }

    @Override
    public void showLoading() {
        // Showing and dismissing are skipped while the activity is missing or finishing.
        if (mDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Ends any refresh gesture still in progress as well as closing the dialog.
        if (mMessageListView != null) {
            mMessageListView.onRefreshComplete();
        }
        if (mDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown dismisses a visible dialog, stops the broadcast subscription and releases the
        // presenter before the base class finishes destruction.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        unregisterAction("com.valrilio.kuaibao.android.action.MESSAGE_EVENT_CONTENT_ACTION");
        if (mMessagePresenter != null) {
            mMessagePresenter.destroy();
        }
        super.onDestroy();
    }
}
