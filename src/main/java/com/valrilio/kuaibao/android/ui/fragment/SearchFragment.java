/*
 * Shows paged search results in a `RecyclerView` inside an `XRefreshView`, using the keyword
 * supplied by the hosting activity through `onEditContent`. A refresh starts at page 0 and
 * replaces the list, while load-more requests `mPageNum` and appends; the page counter moves only
 * when a page returns items. `mFuture` holds the latest request, which is cancelled by a new
 * refresh and in `onDestroyView`. Item clicks open the content and mark it read, dragging the list
 * hides the soft keyboard, and a `HomeItemEvent` with action 52 switches the day or night theme.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import bolts.Task;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.cst.enums.EGoogleAnalyticsKEY;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.resp.SearchResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseListFullFragment;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.listener.ListScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SearchFragment extends WBaseListFullFragment {

    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Number of results asked for in each request.
     */
    private static final int PAGE_SIZE = 15;

    private View mEmptyView;

    private ChannelLocalDataSource dataSource;

    /**
     * Next page to request: reset to 0 on refresh and raised by one for each non-empty response.
     * For example, a refresh asks for page 0, gets 15 items and sets this to 1, so the next
     * load-more asks for page 1.
     */
    private int mPageNum;

    /**
     * Handle of the latest search request, kept so it can be cancelled.
     */
    private AgnettyFuture mFuture;

    private XRefreshView mXRefreshView;

    private RecyclerView mRecyclerView;

    private Colorful mColorful;

    /**
     * The hosting activity must implement this to supply the keyword; otherwise `getkeyWord`
     * returns null and no search is ever sent.
     */
    public interface onEditContent {
        String getEdit();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Used only to store read status when a result is opened.
        dataSource = Injection.provideChannelDataSource(mAct.getApplicationContext());
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_search_content);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
        mXRefreshView.setPinnedTime(400);
        mXRefreshView.setMoveForHorizontal(true);
        // With auto load-more on, reaching the end of the list calls `onLoadMore`.
        mXRefreshView.setAutoLoadMore(true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutM);

        // The adapter starts with no data and is filled by search responses.
        mAdapter = new ContentPreRviewAdapter(mAct, null, 3);
        mRecyclerView.setAdapter(mAdapter);

        // 禁用微小抖动,提高性能
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The refresh view's footer is shown at the end of the list as the load-more indicator.
        mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
        mAdapter.setOnItemClickListener(this);
        mXRefreshView.setXRefreshViewListener(this);
        mXRefreshView.setOnRecyclerViewScrollListener(new OnScroolListener());

        mEmptyView = findViewById(R.id.id_emptyText);

        initTheme();

        initDatas();
    }

    private void initTheme() {
        mColorful = new Colorful.Builder(this).backgroundDrawable(mXRefreshView, R.attr.view_bg)
                .create();
    }

    private void initDatas() {
        // Triggers `onRefresh`, so the first search runs as a refresh of page 0.
        mXRefreshView.startRefresh();
    }

    @Override
    public void onRefresh() {
        mPageNum = 0;
        search(true, mPageNum);
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // Load-more does not cancel an earlier request; it only asks for the current `mPageNum`.
        search(false, mPageNum);
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {
    }

    @Override
    public void caclAppBarHgt(int endY) {
    }

    /**
     * 获取搜索关键词
     */
    private String getkeyWord() {
        // Asked again on every request, so a changed keyword takes effect on the next refresh.
        return mAct instanceof onEditContent ? ((onEditContent) mAct).getEdit() : null;
    }

    /**
     * 搜索
     * 
     */
    private void search(final boolean isRefresh, int pageNum) {
        final String keyword = getkeyWord();
        // A null or empty keyword sends no request, so the list and the empty view are left as
        // they are and only the indicator is stopped.
        if (!StringUtil.isEmpty(keyword)) {
            if (isRefresh) {
                mPageNum = 0;
            }

            // A refresh cancels any request still in flight before starting its own.
            if (isRefresh && null != mFuture) {
                mFuture.cancel();
            }
            // `onStart` hides the empty view and logs analytics, `onComplete` fills the adapter,
            // and `onFinish` stops the indicators and picks between the list and the empty view.
            mFuture = TDNewsApplication.mNewHttpFuture.search(keyword, pageNum, PAGE_SIZE,
                    new TDNewsFutureListener(mAct) {

                @Override
                public void onStart(AgnettyResult attachment) {
                    super.onStart(attachment);
                    mEmptyView.setVisibility(View.GONE);

                    // 统计
                    // 第三方统计
                    SearchFragment.this.onEvent(mAct, EAnalyticsEvent.SEARCH_ACTION.getEventId(),
                            new HashMap<String, Map<String, String>>() {

                        {
                            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {

                                {
                                    put("keyword", keyword);
                                }
                            });
                            put(EAnalyticsSource.WANEWS.getName(), new HashMap<String, String>() {

                                {
                                    put("action", EAnalyticsEvent.SEARCH_ACTION.getEventId());
                                    put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                }
                            });
                            put(EAnalyticsSource.GOOGLEANALYTICS.getName(),
                                    new HashMap<String, String>() {

                                        {
                                            put(EGoogleAnalyticsKEY.SCREEN.getName(), TAG);
                                            // 这个label和flurry中的事件名字保持一致
                                            put(EGoogleAnalyticsKEY.LABEL.getName(),
                                                    EAnalyticsEvent.SEARCH_ACTION.getEventId());
                                            put(EGoogleAnalyticsKEY.CATEGORY.getName(), "UI");
                                            put(EGoogleAnalyticsKEY.ACTION.getName(), "click");
                                        }
                                    });

                        }
                    });
                }

                @Override
                public void onComplete(AgnettyResult attachment) {
                    // A null response leaves the adapter unchanged.
                    SearchResp resp = (SearchResp) attachment.getAttach();
                    if (null != resp) {
                        List<ContentPreview> datas = resp.getData();
                        if (ListUtil.isNotEmpty(datas)) {
                            if (datas.size() > 0) {
                                mPageNum++;
                            }
                            // Passes the base class's `itemWidth` and `maxItemHeight` to prepare
                            // the new items before they reach the adapter.
                            ContentPreviewUtil.syncNewDataToFgt(SearchFragment.this, TAG, datas,
                                    itemWidth, maxItemHeight);
                            if (isRefresh) {
                                mAdapter.replaceAll(datas);
                            } else {
                                mAdapter.add(datas);
                            }
                        } else {
                            // An empty result clears the list only when nothing has been loaded
                            // yet, for example a new keyword with no hits; an empty later page
                            // keeps the items already shown.
                            if (mPageNum == 0) {
                                mAdapter.clear();
                            }
                        }
                    }
                    super.onComplete(attachment);
                }

                @Override
                public void onException(AgnettyResult attachment) {
                    super.onException(attachment);
                    // The toast text is the `req_fail` string formatted with the exception's
                    // message.
                    ToastUtil.toast(mAct,
                            SearchFragment.this.getString(R.string.req_fail, attachment.getException().getMessage()));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (TDNewsCst.DEBUG) {
                        LogUtils.d("-------- mAdapter: " + mAdapter.getAdapterItemCount());
                    }
                    // A refresh just stops its header. Load-more with 1 to 5 items in the adapter
                    // stops with `(true, false)` and adjusts the footer; any other count, such as
                    // 0 or 15, stops with `(true, true)`.
                    if (isRefresh) {
                        mXRefreshView.stopRefresh();
                    } else {
                        if (mAdapter.getAdapterItemCount() > 0
                                && mAdapter.getAdapterItemCount() < 6) {
                            mXRefreshView.stopLoadMore(true, false);
                            mXRefreshView.autoSetFootView();
                        } else {
                            mXRefreshView.stopLoadMore(true, true);
                        }
                    }

                    // Only one of the empty text and the list is visible at a time, decided by the
                    // item count after this response.
                    if (mAdapter == null || mAdapter.getAdapterItemCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mXRefreshView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mXRefreshView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (isRefresh) {
            mXRefreshView.stopRefresh();
        } else {
            mXRefreshView.stopLoadMore(true, true);
        }
    }

    @Override
    public void setOnItemClick(BaseRecyclerAdapter adapter, final View v) {
        // The child's adapter position counts any leading items given by `getStart()`, so that
        // offset is subtracted to get the data index. For example, with position 3 and start 1 the
        // item is at index 2; negative results are ignored.
        final int vPos = mRecyclerView.getChildAdapterPosition(v);
        int hPos = mAdapter.getStart();
        if (vPos - hPos >= 0) {
            final int position = vPos - hPos;
            final ContentPreview cp = (ContentPreview) adapter.getItem(position);
            if (null != cp) {
                final String objectId = cp.getId();
                if (StringUtil.isNotBlank(objectId)) {
                    // Read status is stored only when `onClickItemView` returns true.
                    if (ContentPreviewUtil.onClickItemView(mAct, cp)) {
                        boolean result = dataSource.updateReadStatus(
                                TDNewsApplication.mUser.getId(), objectId);
                        if (result) {
                            // After 500 ms the item is marked read and redrawn at its adapter
                            // position, restored by adding `getStart()` back.
                            mRecyclerView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    cp.setReadStatus(1);
                                    mAdapter.notifyItemChanged(position + mAdapter.getStart());
                                }
                            }, 500);

                        }
                    }
                }
            }
        }

    }

    /**
     * True while the list is idle, so the keyboard is hidden at most once per drag gesture.
     */
    private boolean mIsHideKb = true;

    private final class OnScroolListener extends ListScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mIsHideKb = true;
                    break;
                // 当拖动屏幕时隐藏软键盘
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (mIsHideKb) {
                        mIsHideKb = false;
                        // The keyboard hide call runs on a background thread through Bolts `Task`.
                        Task.callInBackground(new Callable<Object>() {

                            @Override
                            public Object call() throws Exception {
                                TDNewsUtil.hideSoftKeyPad(mAct);
                                return null;
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(HomeItemEvent event) {
        // Ignored once the activity is finishing; action 52 must carry a boolean night flag, which
        // is applied to the background and then the items are redrawn.
        if (null != event && !mAct.isFinishing()) {
            switch (event.getActionType()) {
                case 52:
                    if (null != event.getObject() && null != mAdapter) {
                        boolean isNight = (boolean) event.getObject();
                        ColorFulUtil.changeTheme(mColorful, isNight);
                        mAdapter.notifyDataByCount();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the last request after the base class has torn down the view.
        if (null != mFuture) {
            mFuture.cancel();
        }
    }
}
