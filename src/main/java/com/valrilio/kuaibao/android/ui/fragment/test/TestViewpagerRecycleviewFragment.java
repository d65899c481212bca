/*
 * Lazily loaded list fragment that fills a RecyclerView inside an XRefreshView with twenty fixed
 * sample ContentPreview items. The items are first loaded when BaseListLazyFragment reports first
 * visibility. They are loaded again when the fragment becomes visible with an empty adapter, and
 * rebuilt two seconds after a pull-to-refresh. initViews must run before any of these paths,
 * because testData uses mAdapter and mXRefreshView without null checks. Clicking a matching sample
 * item only redraws its row.
 */
package com.valrilio.kuaibao.android.ui.fragment.test;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.valrilio.kuaibao.android.data.bean.Channel;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.adapter.ContentPreRviewAdapter;
import com.valrilio.kuaibao.android.ui.fragment.base.BaseListLazyFragment;
import com.valrilio.kuaibao.android.v2.R;

import java.util.ArrayList;
import java.util.List;

public class TestViewpagerRecycleviewFragment extends BaseListLazyFragment {

    private XRefreshView mXRefreshView;
    private RecyclerView recyclerView;
    /**
     * The channel is stored under "data" in the arguments; putSerializable requires it to be
     * Serializable.
     */
    public static TestViewpagerRecycleviewFragment newInstance(final Channel channel) {
        TestViewpagerRecycleviewFragment fragment = new TestViewpagerRecycleviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstUserVisible() {
        testData();
    }

    @Override
    protected void onUserVisible() {
        // An empty adapter is refilled; otherwise only row 0 is redrawn while visible. Either way
        // the footer is shown again.
        if (mAdapter != null && mAdapter.getAdapterItemCount() <= 0) {
            testData();
        }
        else {
            if (mAdapter != null && getUserVisibleHint()) {
                mAdapter.notifyItemChanged(0);
            }
        }
        if(mXRefreshView!=null){
            mXRefreshView.showFootView();
        }
    }

    @Override
    protected void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_channel_content);
    }

    @Override
    protected void initViews() {
        super.initViews();

        mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
        // The refresh header stays pinned for 400 ms after a refresh ends; horizontal drags and
        // automatic load-more are enabled.
        mXRefreshView.setPinnedTime(400);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setAutoLoadMore(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutM);

        mAdapter = new ContentPreRviewAdapter(mAct, null);
        recyclerView.setAdapter(mAdapter);
        // DefaultItemAnimator extends SimpleItemAnimator, which makes the cast two lines below
        // valid.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.getItemAnimator().setRemoveDuration(260);
        // 关闭change动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The refresh view's own footer becomes the adapter's load-more view. Both listeners are
        // this fragment, which supplies setOnItemClick and the refresh callbacks below.
        mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
        mAdapter.setOnItemClickListener(this);
        mXRefreshView.setXRefreshViewListener(this);
    }

    private void testData(){
        List<ContentPreview> vList = new ArrayList<ContentPreview>();
        // Only i = 0, 1 and 2 get distinct ids, titles and images. i = 3 to 19 all take the
        // default branch, so 17 of the 20 items are identical. Every item has channel "129", type
        // 3 and style 10, which setOnItemClick matches.
        for (int i = 0; i < 20; i++) {
            ContentPreview cp = new ContentPreview();
            cp.setChannelId("129");
            cp.setType(3);
            cp.setShowStyle(10);
            switch(i){
            case 0:
                cp.setId("Y_UmWdcTrrc");
                cp.setTitle("YouTube Collection");
                // 136000 * 1L is computed as a long, 136000.
                cp.setCreatedAt(136000 * 1L);
                cp.setImgUrl("http://pic.sc.chinaz.com/files/pic/pic9/201509/apic15069.jpg");
                break;
            case 1:
                cp.setId("1KhZKNZO8mQ");
                cp.setTitle("GMail Tap");
                cp.setCreatedAt(136000 * 1L);
                cp.setImgUrl("http://pics.sc.chinaz.com/files/pic/pic9/201508/apic14052.jpg");
                break;
            case 2:
                cp.setId("UiLSiqyDf4Y");
                cp.setTitle("Chrome Multitask");
                cp.setCreatedAt(96000 * 1L);
                cp.setImgUrl("http://file03.16sucai.com/2015/09/2015m4otokzkzc5.jpg");
                break;
            default:
                cp.setId("re0VRK6ouwI");
                cp.setTitle("Google Fiber");
                cp.setCreatedAt(124000 * 1L);
                cp.setImgUrl("http://img02.tooopen.com/images/20160408/tooopen_sy_158723161481.jpg");
                break;
            }
            vList.add(cp);
        }
        // Clears before adding, so repeated loads replace the list instead of growing it to 40, 60
        // and so on. stopRefresh ends the header state of a pull-to-refresh.
        mAdapter.getDatas().clear();
        mAdapter.getDatas().addAll(vList);
        mAdapter.notifyDataSetChanged();
        mXRefreshView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Posting to the view runs testData on the UI thread after 2000 ms, when the refresh
        // header is stopped.
        mXRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                testData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore(final boolean isSlience) {

    }

    @Override
    public void onRelease(final float direction) {

    }

    @Override
    public void onHeaderMove(final double offset, final int offsetY) {

    }

    @Override
    public void caclAppBarHgt(final int endY) {

    }

    @Override
    public void setOnItemClick(final BaseRecyclerAdapter adapter, final View v) {
        // Subtracts the adapter's start offset to turn the adapter position into a data index.
        // Example: a child at position 3 with start 1 gives item 2, and notifyItemChanged(1 + 2)
        // redraws position 3 again. A position below the offset, such as a header row, is ignored.
        int vPos = recyclerView.getChildAdapterPosition(v);
        int hPos = mAdapter.getStart();
        if (vPos - hPos >= 0) {
            vPos = vPos - hPos;
            ContentPreview cp = (ContentPreview) adapter.getItem(vPos);
            if (cp != null) {
                if (cp.getChannelId().equals("129")
                        && cp.getType() == 3
                        && cp.getShowStyle() == 10) {
                    mAdapter.notifyItemChanged(hPos+vPos);
                }
            }
        }
    }
}
