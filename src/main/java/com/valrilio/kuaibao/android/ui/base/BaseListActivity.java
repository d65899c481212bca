/*
 * Base for screens that show a paged list in a RecyclerView inside an XRefreshView. Subclasses
 * assign mXRefreshView, mRecyclerView and mAdapter before initViews runs. initViews then wires the
 * refresh listener, item clicks and a LinearLayoutManager, skipping any of the three left null.
 * onRefresh flags a refresh and onLoadMore advances mPage; the actual loading is left to
 * subclasses. An item click records the tapped row as an index relative to the adapter's start
 * offset.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.base.R;
import com.valrilio.kuaibao.android.cst.BaseWanewsCst;

public abstract class BaseListActivity<T extends BaseRecyclerAdapter> extends BaseSwipeBackTopActivity implements BaseRecyclerAdapter.OnItemClickListener, XRefreshView.XRefreshViewListener {

    private static final String TAG = "BaseListActivity";

    protected XRefreshView mXRefreshView;
    protected TextView mEmptyV;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutM;
    protected T mAdapter;

    /*item的最大宽度*/
    protected int itemWidth;
    /*item的最大高度*/
    protected int maxItemHeight;

    protected int mPostion;
    protected boolean mIsRefresh = false;
    protected int mPage = 0;
    protected int mSize = 15; //默认去加载15条数据

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Width is the screen width minus the padding dimension on both sides. For example, a 1080
        // px screen with 32 px padding gives 1080 - 64 = 1016. The height cap is three quarters of
        // the screen height, so 1920 gives 1440.
        itemWidth = mScreenW - getResources().getDimensionPixelSize(R.dimen.padding_xxlsize) * 2;
        maxItemHeight = (int) (mScreenH * 0.75f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class name is taken again on every resume and logged only in debug builds.
        mClaName = getClass().getSimpleName();
        if (BaseWanewsCst.DEBUG) {
            LogUtils.d(TAG + "调试cls：" + mClaName);
        }
    }

    @Override
    protected void initTop() {

    }

    @Override
    protected void initViews() {
        mLayoutM = new LinearLayoutManager(mAct);
        if (mXRefreshView != null) {
            mXRefreshView.setPinnedTime(400);
            mXRefreshView.setMoveForHorizontal(true);
            mXRefreshView.setXRefreshViewListener(this);
        }
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(this);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
            // Tells the RecyclerView that adapter changes do not alter the RecyclerView's own
            // size, so it can skip relayout of itself.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutM);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * 点击的时候回调
     *
     * @param adapter
     * @param v
     */
    @Override
    public void setOnItemClick(BaseRecyclerAdapter adapter, View v) {
        if (mRecyclerView != null && mAdapter != null) {
            // The adapter position includes the items counted by getStart, so the start offset is
            // subtracted. Example: start offset 1 and adapter position 3 gives mPostion 2. A
            // negative result, from a row before the offset or from NO_POSITION (-1), returns
            // early and leaves mPostion unchanged.
            int vPos = mRecyclerView.getChildAdapterPosition(v);
            int hPos = mAdapter.getStart();
            if (vPos - hPos < 0) {
                return;
            } else {
                mPostion = vPos - hPos;
            }
            if (BaseWanewsCst.DEBUG) {
                LogUtils.d(TAG + "当前点击的行索引 = " + mPostion);
            }
        }
    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }

    /**
     * AppBarLayout 出现并需要将标题出现，需要计算滑动值endY
     *
     * @param endY
     */
    @Override
    public void caclAppBarHgt(int endY) {

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onRefresh() {
        // Only flags the refresh. mPage is not reset here.
        mIsRefresh = true;
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // mPage starts at 0 and goes up by one per load-more, so the first load-more makes it 1.
        // mSize defaults to 15.
        mIsRefresh = false;
        mPage++;
    }

}
