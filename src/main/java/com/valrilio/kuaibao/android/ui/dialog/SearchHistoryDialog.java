/*
 * Shows a full-width dropdown popup of top search history entries read from the local user data
 * source. The query runs on a background task and the adapter is bound on the UI thread, guarded
 * by a cancellation token that dismiss cancels. A synthetic entry titled CLEAR_TAG is appended as
 * the last row, and tapping it asks for confirmation before clearing all history. Tapping a real
 * entry dismisses the popup, passes its title to the SearchKeyListener and records the search
 * again. Deleting a row removes it from both the list and storage, and each action logs an
 * analytics event.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.bean.table.SearchHistory;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.UserLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.ui.adapter.SearchHistoryAdapter;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;
import java.util.concurrent.Callable;

public class SearchHistoryDialog extends PopupWindow implements AdapterView.OnItemClickListener, SearchHistoryAdapter.DelHistoryListener {
    private Context mContext;
    private ListView mSearchLv;
    private SearchHistoryAdapter mAdapter;
    private CancellationTokenSource mCancel;
    private UserLocalDataSource mLocalSource;
    /**
     * Sentinel title for the appended clear-all row; rows are told apart from it only by matching
     * this string.
     */
    public static final String CLEAR_TAG = "ttt-aaa-bbb-189-ccc-ooo";
    /**
     * May be null; onItemClick checks before calling it.
     */
    private SearchKeyListener mLintener;
    
    public interface SearchKeyListener {
        public void onSearch(String key);
    }

    public SearchHistoryDialog(Context context, SearchKeyListener listener) {
        super(context);
        this.mContext = context;
        this.mLintener = listener;
        // Outside touches dismiss the popup, and on older Android versions that also needs the
        // background drawable set below.
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Content is built during construction, so the history load starts before the popup is
        // shown.
        onCreate();
    }

    private void onCreate() {
        // Once dismiss cancels this token, a pending onSuccess continuation is skipped, so results
        // are never bound to a closed popup.
        mCancel = new CancellationTokenSource();
        mLocalSource = Injection.provideUserDataSource(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_history, null);
        setContentView(v);
        mSearchLv = (ListView)v.findViewById(R.id.id_searchLv);
        mSearchLv.setOnItemClickListener(this);
        getHistorys();
    }

    private void getHistorys() {
        Task.callInBackground(new Callable<List<SearchHistory>>() {
            @Override
            public List<SearchHistory> call() throws Exception {
                return mLocalSource.getTopHotSearchHistorys();
            }
        }).onSuccess(new Continuation<List<SearchHistory>, Object>() {
            @Override
            public Object then(Task<List<SearchHistory>> task) throws Exception {
                List<SearchHistory> result = null;
                // An empty or failed query creates no adapter, so the list stays empty.
                if (task != null && task.getResult() != null && !task.isFaulted() && ListUtil.isNotEmpty(task.getResult())) {
                    result = task.getResult();
                    // Appends to the list returned by the data source, using count -1 and time 0.
                    // For example, three entries become four rows with the clear row last.
                    result.add(new SearchHistory().setCount(-1 ).setTitle(CLEAR_TAG).setTime(0));
                    mAdapter = new SearchHistoryAdapter(mContext, result);
                    mSearchLv.setAdapter(mAdapter);
                    mAdapter.setListener(SearchHistoryDialog.this);
                }
                return result;
            }
        }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
    }

    @Override
    public void onDelItem(SearchHistory bean) {
        // The row is removed from the displayed list first, then deleted from storage by its
        // title.
        mAdapter.getDatas().remove(bean);
        mAdapter.notifyDataSetChanged();
        mLocalSource.deleteSearchHistoryByTitle(bean.getTitle());
        EventUtil.setEventParameter((Activity)mContext, EAnalyticsEvent.SEARCH_HISTORY_DEL_KEY.getEventId(), "删除"+bean.getTitle());
        // A size of exactly 1 means only the clear row is left. For example, deleting the only
        // real entry leaves [clear], so the popup closes.
        if (ListUtil.isNotEmpty(mAdapter.getDatas()) && mAdapter.getDatas().size() >= 1 && mAdapter.getDatas().size() < 2) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchHistory bean = (SearchHistory)parent.getItemAtPosition(position);
        if (bean != null) {
            // Any stored entry whose title equals CLEAR_TAG would also be treated as the clear
            // row.
            if (bean.getTitle().equals(CLEAR_TAG)) {
                new ClearHistoryDialog(mContext, new ClearHistoryDialog.ClearHistoryListener() {
                    @Override
                    public void onSure() {
                        // The popup closes and all history is deleted only after the user confirms
                        // in ClearHistoryDialog.
                        dismiss();
                        mAdapter.clear();
                        mLocalSource.clearSearchHistorys();
                        EventUtil.setEventParameter((Activity)mContext, EAnalyticsEvent.SEARCH_HISTORY_CLEAR.getEventId());
                    }
                }).show();
            } else {
                dismiss();
                if (mLintener != null) {
                    mLintener.onSearch(bean.getTitle());
                }
                // Adding the tapped entry again records it as a fresh search.
                mLocalSource.addSearchContent(bean);
                EventUtil.setEventParameter((Activity)mContext, EAnalyticsEvent.SEARCH_HISTORY_CLICK_KEY.getEventId());
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The token stays cancelled and nothing creates a new one, so a still-pending load is
        // dropped for good.
        if (mCancel != null) {
            mCancel.cancel();
        }
    }
}
