/*
 * Shows one content item as a RecyclerView whose header is an ObjectDetailView, with a paged
 * comment list below it. initViews reads the arguments and, when the native switch is off and the
 * status is NONE or NoneCooperateOptimization, either fills the header from the passed detail or
 * calls onFirstUserVisible and initData. initData builds HalfCooperate content straight from the
 * parameters; for other statuses it reads the local store in the background and falls back to a
 * remote fetch through DetailPresenter. fillData creates the header once and asks for dynamic
 * data; renderDynamicData merges that data, may refetch the detail by a new URL, binds the related
 * list and then starts comment paging through CommentPresenter. HomeItemEvent posts on EventBus
 * add comments, toggle scrolling, update counts and switch themes; the flags mHasLocalData and
 * mHasDynamicData decide which presenter results may refill the header.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EBooleanType;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.CooperativeParamBean;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.Recommend;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.data.source.local.ChannelLocalDataSource;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.CommentPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.DetailPresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.mvp.view.DetailPreView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.CommentAdapter;
import com.valrilio.kuaibao.android.ui.dialog.AppGuideDialog;
import com.valrilio.kuaibao.android.ui.fragment.base.BaseLazyFragment;
import com.valrilio.kuaibao.android.ui.view.ObjectDetailView;
import com.valrilio.kuaibao.android.ui.widget.daynight.Colorful;
import com.valrilio.kuaibao.android.ui.widget.daynight.ViewGroupSetter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListView;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullListViewAdapter;
import com.valrilio.kuaibao.android.ui.widget.list.NestFullViewHolder;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.ColorFulUtil;
import com.valrilio.kuaibao.android.utils.ContentPreviewUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the view for both presenters (detail and comments) and as the XRefreshView load-more
 * listener; comment item clicks open the sub-comment screen.
 */
public class CooperativeFragment extends BaseLazyFragment implements DetailPreView<ObjectContent>, ChannelListView<Comment>,
        BaseRecyclerAdapter.OnItemClickListener, XRefreshView.XRefreshViewListener {
    /**
     * Merged detail. It is set from the arguments on the push path or by renderDynamicData, and it
     * is read for types, counts and analytics.
     */
    private ObjectContent mObjectDetail;
    private RecyclerView mRecyclerView;
    private XRefreshView mXRefreshView;
    private ProgressBar mProgress;
    private TextView mRetryTv;
    private CooperativeParamBean mParamBean;
    private RecyclerView.LayoutManager mLayoutM;
    private String mTitle;
    private Colorful mColorful;
    private ObjectDetailView mContentDetailView;
    private DetailPresenter mPresenter;
    /**
     * Becomes true once header content has been filled from any source (HalfCooperate parameters,
     * local store, or an old or new remote result), so later remote results do not fill it again.
     */
    private AtomicBoolean mHasLocalData = new AtomicBoolean(false);
    /**
     * Set when the dynamic data carries a detail URL that differs from the parameter's;
     * renderNewDataComple consumes and clears it.
     */
    private AtomicBoolean mHasDynamicData = new AtomicBoolean(false);
    private CommentAdapter mAdapter;
    /**
     * Zero-based index of the next comment page to request; it only advances when renderData
     * receives a full page.
     */
    private int mPage;
    private AppGuideDialog mGuideDlg;
    //是否来自频道列表
    private boolean mIsFrmChannelList;
    /**
     * Its token is passed to the background local-load continuation, and onDestroy cancels it so
     * that continuation does not run on a dead fragment.
     */
    private CancellationTokenSource mCancel;
    private CommentPresenter mCommentPresenter;
    /**
     * Adapter position and top offset of the first visible child, recorded at every scroll state
     * change and used by scrollToComment.
     */
    private int mLastPosition = 0;
    private int mLastOffset = 0;
    /**
     * True means the next scrollToComment jumps to the comments; false means it returns to the
     * detail header.
     */
    private boolean mScrollComment = true;
    /**
     * Offset of the header saved when jumping to comments, so the jump back restores the same
     * scroll position inside the detail.
     */
    private int mLastCurrentOffset = 0;
    /**
     * Pending-alignment flag set by moveToPosition when the target was off-screen below; the
     * scroll listener clears it after one alignment pass.
     */
    private boolean move;

    /**
     * Factory without a detail object. If pushFlag is set, initViews reads a null "data_detail"
     * and fillData returns early, so this variant relies on the non-push loading path.
     */
    public static CooperativeFragment newInstance(CooperativeParamBean paramBean, boolean isFrmChannelList) {
        CooperativeFragment fragment = new CooperativeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", paramBean);
        bundle.putSerializable("is_frm_channel_list", isFrmChannelList);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Factory that also passes the full detail under "data_detail", which initViews uses directly
     * when pushFlag is set.
     */
    public static CooperativeFragment newInstance(ObjectContent oc, CooperativeParamBean paramBean, boolean isFrmChannelList) {
        CooperativeFragment fragment = new CooperativeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", paramBean);
        bundle.putSerializable("data_detail", oc);
        bundle.putSerializable("is_frm_channel_list", isFrmChannelList);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Creates both presenters bound to this view and registers with EventBus and the font-change
     * broadcast. onDestroy undoes both registrations, and the two steps must stay paired.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mCancel = new CancellationTokenSource();
        mPresenter = new DetailPresenter(mAct);
        mPresenter.setView(this);
        mCommentPresenter = new CommentPresenter(mAct);
        mCommentPresenter.setView(this);
        // Guide dialog instance that event 12 later shows anchored on the refresh view.
        mGuideDlg = new AppGuideDialog(mAct, 6);
        EventBus.getDefault().register(this);
        registerAction("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_cooperative);
    }

    @Override
    protected void initViews() {
        // The retry text is wired to onClick, which refetches the detail.
        mRetryTv = (TextView) findViewById(R.id.id_retryTv);
        mRetryTv.setOnClickListener(this);
        mProgress = (ProgressBar) findViewById(R.id.id_progress);
        mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Load-more starts off and is only switched on by queryCommentData once the item is known
        // to have comments; pull-to-refresh is disabled for good, since onRefresh is empty.
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.forbiddenRefresh(true);
        mRecyclerView.setLayoutManager(mLayoutM = new LinearLayoutManager(mAct));
        // The comment adapter starts with no data; the detail view is added later as its header,
        // so every comment's adapter position is shifted by getStart().
        mAdapter = new CommentAdapter(mAct, null, new boolean[]{true});
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Removals animate over 260 ms while change animations are turned off on the next line.
        mRecyclerView.getItemAnimator().setRemoveDuration(260L);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The refresh view's footer serves as the adapter's load-more row.
        mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());
        mAdapter.setOnItemClickListener(this);
        mXRefreshView.setXRefreshViewListener(this);
        mXRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                View topView = mLayoutM.getChildAt(0);//获取可视部分的顶部View
                mLastOffset = topView.getTop();
                mLastPosition = mLayoutM.getPosition(topView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (move) {
                    move = false;
                    int n = mAdapter.getStart() - ((LinearLayoutManager) mLayoutM).findFirstVisibleItemPosition();
                    // The index check skips alignment if the target is still not among the
                    // laid-out children.
                    if (0 <= n && n < mRecyclerView.getChildCount()) {
                        int top = mRecyclerView.getChildAt(n).getTop();
                        mRecyclerView.scrollBy(0, top);
                    }
                }
            }
        });
        setupColorful();
        // The arguments must be read before the loading branch below, because initData and
        // fillData return early or skip work when mParamBean is null.
        mIsFrmChannelList = getArguments().getBoolean("is_frm_channel_list", Boolean.FALSE);
        mParamBean = (CooperativeParamBean) getArguments().getSerializable("data");
        // With the native switch on, nothing is loaded here; with it off, only NONE and
        // NoneCooperateOptimization items load at this point. Push items use the detail passed in,
        // and the others start the normal loading path at once.
        if (!TDNewsApplication.mPrefer.getNativeSwitchValue()) {
            if (mParamBean.cooperaStatus == ECooperateStatus.NoneCooperateOptimization.getValue() || mParamBean.cooperaStatus == ECooperateStatus.NONE.getValue()) {
                if (mParamBean.pushFlag) {
                    mObjectDetail = (ObjectContent) getArguments().getSerializable("data_detail");
                    fillData(mObjectDetail);
                } else {
                    onFirstUserVisible();
                }
            }
        } else {
            if (TDNewsCst.DEBUG) {
                LogUtils.d("测测:加速模式开启...");
            }
        }
    }

    /**
     * Binds day and night colours for the title, body, date and divider views inside every comment
     * row; initData and event 54 switch the theme through mColorful.
     */
    private void setupColorful() {
        ViewGroupSetter recyclerViewSetter = new ViewGroupSetter(mRecyclerView, 0);
        recyclerViewSetter.childViewTextColor(R.id.id_nickname, R.attr.font_title_color).childViewTextColor(R.id.id_comment, R.attr.font_desc_color)
                .childViewTextColor(R.id.id_comment_date, R.attr.font_time_color).childViewBgColor(R.id.id_comment_line, R.attr.line_bg);
        mColorful = new Colorful.Builder(this).setter(recyclerViewSetter).create();
    }

    /**
     * Loads nothing unless the item has an id and a logged-in user with an id exists, because the
     * local lookup is keyed by both. HalfCooperate items skip all fetching of the detail itself
     * and build a minimal object from id, source URL and status.
     */
    private void initData() {
        ColorFulUtil.changeTheme(mColorful, TDNewsApplication.mPrefer.isNight());
        if (null != mParamBean && !TextUtils.isEmpty(mParamBean.objectId) && null != TDNewsApplication.mUser && !TextUtils.isEmpty(TDNewsApplication.mUser.getId())) {
            LogUtils.d("-----> onProgressChanged initData() :");
            if (mParamBean.cooperaStatus == ECooperateStatus.HalfCooperate.getValue()) {//半合作直接用参数构造内容
                ObjectContent objectDetail = new ObjectContent();
                objectDetail.setId(mParamBean.objectId);
                objectDetail.setSrcUrl(mParamBean.srcUrl);
                objectDetail.setCooperateStatus(mParamBean.cooperaStatus);
                mHasLocalData.set(true);
                fillData(objectDetail);
            } else {
                setDataByBackground();
            }
        }
    }

    /**
     * Reads the detail from the local channel store on a background thread, then continues on the
     * UI thread. When no local copy exists, it asks the presenter for the remote detail,
     * preferring the V2 call when a detail URL is known and otherwise using the object id.
     */
    private void setDataByBackground() {
        Task.callInBackground(new Callable<ObjectContent>() {
            @Override
            public ObjectContent call() throws Exception {
                ChannelLocalDataSource localDataSource = Injection.provideChannelDataSource(mAct);
                final ObjectContent result = localDataSource.getObjectDetailById(TDNewsApplication.mUser.getId(), mParamBean.objectId);

                return result;
            }
        }).onSuccess(new Continuation<ObjectContent, Object>() {
            @Override
            public Object then(Task<ObjectContent> task) throws Exception {
                // A found local copy sets mHasLocalData before fillData, so the remote check just
                // below is skipped and later remote results do not fill the header again.
                if (task != null && task.getResult() != null && !task.isFaulted()) {
                    ObjectContent objectContent = task.getResult();
                    mHasLocalData.set(true);
                    fillData(objectContent);
                }

                if (!mHasLocalData.get()) {
                    if (StringUtil.isNotBlank(mParamBean.objectDetailUrl)) {
                        mPresenter.getObjectDetailV2(mParamBean.channelId, mParamBean.objectDetailUrl, mParamBean.pushFlag);
                    } else {
                        if (TDNewsCst.DEBUG) {
                            LogUtils.d("数据错误：obj_id = " + mParamBean.objectId + "-->title = " + mParamBean.title + "-->channel_id = " + mParamBean.channelId
                                    + "-->objectDetailUrl = " + mParamBean.objectDetailUrl + "-->shareUrl = " + mParamBean.shareUrl);
                        }
                        mPresenter.getObjectDetail(mParamBean.objectId, mParamBean.channelId, mParamBean.pushFlag);
                    }
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR, mCancel.getToken());
    }

    /**
     * Default fill that also requests dynamic data (counts, recommendations, detail URL) for the
     * item.
     */
    private void fillData(ObjectContent oc) {
        LogUtils.d("-----> onProgressChanged fillData() :");
        fillData(oc, true);
    }

    /**
     * Does nothing once the activity is finishing or the fragment is detached, because the header
     * view needs a live activity. Passing false skips the dynamic request; renderNewDataComple
     * uses this so a refetch does not trigger another dynamic round.
     */
    private void fillData(ObjectContent oc, boolean getDynamicData) {
        if (null == mAct || mAct.isFinishing() || null == oc || null == mParamBean || !isAdded()) {
            return;
        }

        initDetailContent(oc);
        if (getDynamicData) {
            mPresenter.getObjectDetailDynamic(mParamBean.objectId, mParamBean.channelId, mParamBean.pushFlag);
        }
    }

    /**
     * mTitle is updated on every call and is later passed to the sub-comment screen. The header
     * view is built only on the first call, so later calls with new content keep the existing
     * view.
     */
    private void initDetailContent(ObjectContent oc) {
        mTitle = oc.getTitle();
        // Content that lacks a source URL takes the one from the parameters.
        if (StringUtil.isBlank(oc.getSrcUrl())) {
            oc.setSrcUrl(mParamBean.srcUrl);
        }

        if (null == mContentDetailView) {
            oc.setType(mParamBean.type);
            mContentDetailView = new ObjectDetailView(getActivity(), oc, mProgress);
            LogUtils.d("推送：实例化ObjectDetailView...");
        }
        // Guards against adding the header twice when fillData runs more than once.
        if (!mAdapter.isHeader(0)) {
            mAdapter.setHeaderView(mContentDetailView.getView(), mRecyclerView);
        }
    }

    /**
     * Toggles between the comments and the detail. When jumping to the comments while position 0
     * is at the top, it saves that offset; jumping back restores position 0 with the saved offset,
     * or with 0 if the jump happened from further down.
     */
    private void scrollToComment() {
        if (mScrollComment) {
            if (mLastPosition == 0) {//记录详情顶部的偏移，方便切回详情时定位
                mLastCurrentOffset = mLastOffset;
            }
            moveToPosition(mAdapter.getStart());
        } else {
            ((LinearLayoutManager) mLayoutM).scrollToPositionWithOffset(0, mLastCurrentOffset);
        }
        mScrollComment = !mScrollComment;
    }

    /**
     * Brings adapter position n to the top of the list. If n is at or above the first visible
     * item, scrollToPosition is enough. If n is visible, it scrolls by that child's top; for
     * example, first visible 2 and n=4 use child index 2. If n is below the screen,
     * scrollToPosition only brings it into view, so move is set and the scroll listener finishes
     * the alignment.
     */
    private void moveToPosition(int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = ((LinearLayoutManager) mLayoutM).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mLayoutM).findLastVisibleItemPosition();
        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
            //这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    /**
     * EventBus delivers these on the main thread. Only the fragment currently visible to the user
     * reacts, and the action number picks the handling.
     */
    public void onEventMainThread(final HomeItemEvent event) {
        if (null == event || !getUserVisibleHint()) {
            return;
        }

        switch (event.getActionType()) {
            case 10:
                // Action 10 carries a new comment and its object id; it is applied only when the
                // id matches this item. The empty-comment tip is hidden, the comment goes to the
                // top of the list, and the list scrolls to it.
                if (null != event.getObject() && null != mParamBean && null != event.getObjFj() && null != event.getObject()) {
                    final String objectId = (String) event.getObjFj();
                    final Comment comment = (Comment) event.getObject();
                    if (objectId.equals(mParamBean.objectId)) {
                        if (null != mContentDetailView) {
                            mContentDetailView.setShafaVis(View.GONE, "");
                        }
                        mAdapter.addFirst(comment);
                        moveToPosition(mAdapter.getStart());
                    }
                }
                break;
            case 12:
                if (TDNewsCst.DEBUG) {
                    // Action 12 shows the guide dialog for items opened from a channel list, only
                    // when not a push, not already shown per preferences, and when the attribute
                    // check passes. In native mode any status qualifies; otherwise only Cooperate
                    // and HalfCooperate do.
                    LogUtils.d("侧边栏：mParamBean.pushFlag ＝ " + mParamBean.pushFlag + "-->mParamBean.showStyle = " + mParamBean.attribute + "-->mIsFrmChannelList = "
                            + mIsFrmChannelList);
                }
                //频道列表带来的文章
                if (null != mGuideDlg && !TDNewsApplication.mPrefer.getGuideDetailShow() && !mParamBean.pushFlag /** 非推送 */
                        && (mParamBean.attribute != 0xffffff9c)
                        && mIsFrmChannelList) {
                    if (TDNewsApplication.mPrefer.getNativeSwitchValue()) {
                        mGuideDlg.showOnAnchor(mXRefreshView);
                    } else {
                        if (mParamBean.cooperaStatus == ECooperateStatus.Cooperate.getValue() || mParamBean.cooperaStatus == ECooperateStatus.HalfCooperate.getValue()) {
                            mGuideDlg.showOnAnchor(mXRefreshView);
                        }
                    }
                }
                break;
            case 18:
                // Action 18 toggles between the comments and the detail.
                scrollToComment();
                break;
            case 20:
                // Action 20 carries [objectId, commentId, commentCount] and updates one comment's
                // reply count when the object id matches this item.
                String[] args = (String[]) event.getObject();
                if (null != args && 3 == args.length) {
                    if (args[0].equals(mParamBean.objectId)) {//更新评论数
                        Comment c = new Comment().setId(args[1]).setCommentNums(Integer.parseInt(args[2]));
                        mAdapter.updateCommentNum(c);
                    }
                }
                break;
            case 21:
                // Action 21 carries [objectId, commentId, likeCount]; it marks the comment as
                // liked and sets the count only when the third entry is numeric.
                String[] zansNum = (String[]) event.getObject();
                if (null != zansNum && 3 == zansNum.length) {
                    if (zansNum[0].equals(mParamBean.objectId)) {//更新点赞数
                        Comment comment = new Comment().setId(zansNum[1]).setHasLike(EBooleanType.TRUE.getValue());
                        if (AndroidUtil.isNumeric(zansNum[2])) {
                            comment.setCommentLikeNums(Integer.parseInt(zansNum[2]));
                        }
                        mAdapter.updateZanNum(comment);
                    }
                }
                break;
            case 54:
                if (null != event.getObject()) {
                    // Action 54 carries the night-mode Boolean and applies the theme on the UI
                    // thread.
                    Task.call(new Callable<Object>() {
                        @Override
                        public Object call() throws Exception {
                            ColorFulUtil.changeTheme(mColorful, (Boolean) event.getObject());

                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_retryTv:
                mRetryTv.setVisibility(View.GONE);
                if (null != mContentDetailView) {
                    mContentDetailView.initData();
                }
                final User user = TDNewsApplication.mUser;
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    if (StringUtil.isNotBlank(mParamBean.objectDetailUrl)) {
                        mPresenter.getObjectDetailV2(mParamBean.channelId, mParamBean.objectDetailUrl, mParamBean.pushFlag);
                    } else {
                        if (TDNewsCst.DEBUG) {
                            LogUtils.d("数据错误：obj_id = " + mParamBean.objectId + "-->title = " + mParamBean.title + "-->channel_id = " + mParamBean.channelId
                                    + "-->objectDetailUrl = " + mParamBean.objectDetailUrl + "-->shareUrl = " + mParamBean.shareUrl);
                        }
                        mPresenter.getObjectDetail(mParamBean.objectId, mParamBean.channelId, mParamBean.pushFlag);
                    }
                }
                break;
        }
    }

    @Override
    public void renderDynamicData(final ObjectContent oc) {
        if (null != mObjectDetail) {
            mObjectDetail.setCommentNum(oc.getCommentNum());
            mObjectDetail.setHasCollect(oc.getHasCollect());
            mObjectDetail.setHasComment(oc.getHasComment());
            mObjectDetail.setHasLike(oc.getHasLike());
            mObjectDetail.setHasUnlike(oc.getHasUnlike());
            mObjectDetail.setStatus(oc.getStatus());
            mObjectDetail.setDetailUrl(oc.getDetailUrl());
            mObjectDetail.setPlayNum(oc.getPlayNum());
        } else {
            mObjectDetail = oc;
        }
        if (mObjectDetail.getType() <= 0 && null != mParamBean && mParamBean.type > 0) {
            mObjectDetail.setType(mParamBean.type);
        }
        // A detail URL that differs from the one in the parameters triggers a V2 refetch and sets
        // mHasDynamicData, so renderNewDataComple refills the header without another dynamic
        // request.
        if (null != oc && null != mParamBean && StringUtil.isNotBlank(oc.getDetailUrl()) && !oc.getDetailUrl().equals(mParamBean.objectDetailUrl)) {
            mHasDynamicData.set(true);
            mPresenter.getObjectDetailV2(mParamBean.channelId, oc.getDetailUrl(), mParamBean.pushFlag);
        }
        // Related items are shown only when the header exists and the recommendation list is
        // non-empty; the three borders and tip are made visible first.
        if (null != mContentDetailView && ListUtil.isNotEmpty(oc.getRecommend())) {
            mContentDetailView.setTopBorderVis(View.VISIBLE);
            mContentDetailView.setRelativeBorderVis(View.VISIBLE);
            mContentDetailView.setRelativeTipVis(View.VISIBLE);
            final NestFullListView relativeLv = mContentDetailView.getNestFullLv();
            relativeLv.setAdapter(new NestFullListViewAdapter<Recommend>(R.layout.layout_object_related, oc.getRecommend()) {
                @Override
                public void onBind(int pos, final Recommend item, NestFullViewHolder holder) {
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In debug builds, a click picks one of three strings by the current
                            // time modulo 3; Math.abs is needed because the int cast of the
                            // millisecond clock can be negative. Any pick other than "go" opens
                            // the browser and skips the normal handling.
                            if (TDNewsCst.DEBUG) {
                                String[] url = {"app://www.news.example/channel/item/6", "http://www.ad.example", "go"};
                                int tValue = (int) System.currentTimeMillis();
                                int mode = tValue % 3;
                                String advertUrl = url[Math.abs(mode)];
                                if (StringUtil.isNotBlank(advertUrl) && !advertUrl.equalsIgnoreCase("go")) {
                                    DispatchManager.goDefaultBrowser(mAct, advertUrl);
                                    return;
                                }
                            }
                            // Opens the related item, then reports its id as an analytics event
                            // parameter.
                            click2Recommend(item);
                            Map<String, String> pMap = new HashMap<>();
                            pMap.put("value", item.getId());
                            EventUtil.setEventParameter(mAct, EAnalyticsEvent.OBJECT_DETAIL_RELATIVE_ACTION.getEventId(), pMap);
                        }
                    });
                    View coverLayot = holder.getView(R.id.id_coverImgLayout);
                    ImageView coverImg = (ImageView) holder.getView(R.id.id_itemImg);
                    View hasImgLayout = holder.getView(R.id.id_hasImgV);
                    // Both layouts are hidden first because holders are reused; the image branch
                    // below then shows exactly one of them.
                    hasImgLayout.setVisibility(View.GONE);
                    View noImgLayout = holder.getView(R.id.id_notImgV);
                    noImgLayout.setVisibility(View.GONE);

                    holder.setText(R.id.id_title, item.getTitle());
                    TextView timeTv = (TextView) holder.getView(R.id.id_timeTxt);
                    timeTv.setVisibility(View.GONE);
                    View line = holder.getView(R.id.id_related_line);
                    line.setVisibility(View.VISIBLE);
                    // The divider is hidden only under the last related item. The duration is
                    // shown only when the current detail's type is 31 and the item has a positive
                    // video time.
                    if (pos == oc.getRecommend().size() - 1) {
                        line.setVisibility(View.GONE);
                    }
                    //视频类型显示时长
                    if (mObjectDetail.getType() == 31) {
                        if (null != item.getVideoVoInfo() && item.getVideoVoInfo().getTime() > 0) {
                            timeTv.setVisibility(View.VISIBLE);
                            timeTv.setText(ContentPreviewUtil.secToTime((int) item.getVideoVoInfo().getTime()));
                        }
                    }
                    // Items with images show the first image, requested through checkImageBean
                    // with 200, using day or night loader options. Items without images hide the
                    // cover and show the text-only source and date fields.
                    if (ListUtil.isNotEmpty(item.getImages())) {
                        coverLayot.setVisibility(View.VISIBLE);
                        hasImgLayout.setVisibility(View.VISIBLE);
                        String cover = TDNewsUtil.checkImageBean(item.getImages().get(0), 200);
                        ImageLoader.getInstance().displayImage(cover, coverImg,
                                TDNewsApplication.mPrefer.isNight() ? ImageLoadUtil.mListNightOptions : ImageLoadUtil.mListDayOptions);
                        holder.setText(R.id.id_web, item.getWebName());
                        holder.setText(R.id.id_date, TDNewsUtil.getXQFormatDate(mAct, item.getCreatedAt(), "yyyy/MM/dd HH:mm"));
                    } else {
                        coverLayot.setVisibility(View.GONE);
                        noImgLayout.setVisibility(View.VISIBLE);
                        holder.setText(R.id.id_webTxt, item.getWebName());
                        holder.setText(R.id.id_dateTxt, TDNewsUtil.getXQFormatDate(mAct, item.getCreatedAt(), "yyyy/MM/dd HH:mm"));
                    }
                }
            });
        }
        // Comment paging starts only after the dynamic data, because queryCommentData relies on
        // the merged comment count. Action 15 is then posted with the merged detail.
        queryCommentData(mObjectDetail);
        toastUiUpdateObj(mObjectDetail, 15);
    }

    /**
     * UnCooperate items open in the web activity and report a read. Other items open by type: 31
     * opens video detail, 9 opens the browser only when a source URL exists, and anything else
     * opens cooperative detail. All of them post action 16 with this item's id.
     */
    private void click2Recommend(Recommend item) {
        if (item.getCooperateStatus() == ECooperateStatus.UnCooperate.getValue()) {
            DispatchManager.goWebActivity(mAct, item.getSrcUrl(), item.getObjectId());
            //更新已读
            TDNewsApplication.mNewHttpFuture.readnumDetail(item.getId(), item.getCooperateStatus());
        } else {
            if (item.getType() == 31) {
                DispatchManager.goVideoDetailActivity(mAct, ContentPreviewUtil.cloneCpByRecommend(item), true);
            } else if (item.getType() == 9) {
                final String cross_src = item.getSrcUrl();
                if (StringUtil.isNotBlank(cross_src)) {
                    DispatchManager.goDefaultBrowser(mAct, cross_src);
                }
            } else {
                DispatchManager.goCooperativeDetailUi(mAct, ContentPreviewUtil.cloneCpByRecommend(item), true, true);
            }
            EventBus.getDefault().post(new HomeItemEvent().setAction(16).setObject(mParamBean.objectId));
        }
    }

    @Override
    public void renderDynamicDataFinish(int resultState) {
        notNetConnectUiData(resultState);
        if (null != mContentDetailView && 0 == resultState) {
            Task.delay(800L).onSuccess(new Continuation<Void, Object>() {
                @Override
                public Object then(Task<Void> task) throws Exception {
                    mContentDetailView.onFontSizeChange();

                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    /**
     * Retry is hidden first and shown again only for results -1 and 0 when no detail and no local
     * data exist; other result codes leave it hidden.
     */
    private void notNetConnectUiData(int resultState) {
        mRetryTv.setVisibility(View.GONE);
        switch (resultState) {
            case -1:/** 网络 */
            case 0:/** 正确 */
                if (null == mObjectDetail && !mHasLocalData.get()) {
                    mRetryTv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Zero or unknown comment counts show the empty tip and mark loading complete, so the footer
     * stops offering more. Otherwise load-more is enabled and page mPage is requested; the first
     * call uses page 0.
     */
    private void queryCommentData(ObjectContent oc) {
        if (null != mContentDetailView) {
            mContentDetailView.setTopBorderVis(View.VISIBLE);
            if (null == oc || oc.getCommentNum() <= 0) {
                mContentDetailView.setShafaVis(View.VISIBLE, getString(R.string.comment_empty_tip));
                mXRefreshView.setLoadComplete(true, false);
            } else {
                mXRefreshView.setAutoLoadMore(true);
                mContentDetailView.setShafaVis(View.GONE, "");
                mCommentPresenter.getLatestComments(mParamBean.channelId, mParamBean.pushFlag, mParamBean.objectId, mPage);
            }
        }
    }

    /**
     * Action 13 is posted with the received content whenever the current detail lacks a title or a
     * share URL. The header is filled only if no source has filled it yet.
     */
    @Override
    public void renderOldDataComple(ObjectContent oc) {
        if (null == oc) {
            return;
        }
        if (null == mObjectDetail || TextUtils.isEmpty(mObjectDetail.getTitle()) || TextUtils.isEmpty(mObjectDetail.getShareUrl())) {
            toastUiUpdateObj(oc, 13);
        }

        if (!mHasLocalData.get()) {
            mHasLocalData.set(true);
            fillData(oc);
        }
    }

    @Override
    public void renderOldDataFinish(int resultState) {
        notNetConnectUiData(resultState);
    }

    /**
     * Same as renderOldDataComple. In addition, a pending mHasDynamicData refill is consumed here
     * with dynamic fetching off, which stops the dynamic and V2 requests from repeating each
     * other.
     */
    @Override
    public void renderNewDataComple(ObjectContent oc) {
        if (null == oc) {
            return;
        }

        if (null == mObjectDetail || TextUtils.isEmpty(mObjectDetail.getTitle()) || TextUtils.isEmpty(mObjectDetail.getShareUrl())) {
            toastUiUpdateObj(oc, 13);
        }

        if (!mHasLocalData.get()) {
            mHasLocalData.set(true);
            fillData(oc);
        }
        if (mHasDynamicData.get()) {
            mHasDynamicData.set(false);
            fillData(oc, false);
        }
    }

    @Override
    public void renderNewDataFinish(int resultState) {
        notNetConnectUiData(resultState);
    }

    @Override
    protected void onFirstUserVisible() {
        if (null != mParamBean && mParamBean.cooperaStatus == ECooperateStatus.NoneCooperateOptimization.getValue()) {
            onEvent(mAct, EAnalyticsEvent.UNCOOPERATE_MODE_ITURBO_SHOW.getEventId(), false);
        }
        initData();
    }

    @Override
    protected void onUserVisible() {
        if (null != mObjectDetail && mObjectDetail.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization.getValue()) {
            onEvent(mAct, EAnalyticsEvent.UNCOOPERATE_MODE_ITURBO_SHOW.getEventId(), false);
        }

        if (null != mContentDetailView) {
            mContentDetailView.playVideo();
        }
    }

    @Override
    protected void onFirstUserInvisible() {
    }

    @Override
    protected void onUserInvisible() {
        if (null != mPresenter) {
            mPresenter.destroy();
        }

        if (null != mContentDetailView) {
            mContentDetailView.pasueVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            mPresenter.destroy();
        }

        if (null != mCancel) {
            mCancel.cancel();
        }

        if (null != mContentDetailView) {
            mContentDetailView.onDestroy();
        }

        EventBus.getDefault().unregister(this);
        unregisterAction("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION");
    }

    @Override
    protected void onReceive(Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.valrilio.kuaibao.android.action.FONT_CHANGE_BROADCAST_ACTION")) {
            if (null != mContentDetailView) {
                mContentDetailView.onFontSizeChange();
            }
        }
    }

    /**
     * Posts the content to other subscribers under the given action number (13 or 15 here).
     */
    private void toastUiUpdateObj(ObjectContent oc, int state) {
        EventBus.getDefault().post(new HomeItemEvent().setAction(state).setObject(oc));
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        mCommentPresenter.getLatestComments(mParamBean.channelId, mParamBean.pushFlag, mParamBean.objectId, mPage);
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

    @Override
    public void setOnItemClick(BaseRecyclerAdapter adapter, View view) {
        int vPos = mRecyclerView.getChildAdapterPosition(view);
        int headerIndex = mAdapter.getStart();
        if (vPos - headerIndex >= 0) {
            int dataPos = vPos - headerIndex;
            Comment comment = (Comment) adapter.getItem(dataPos);
            DispatchManager.goSubCommentActivity(mAct, comment, mTitle);
        }
    }

    @Override
    public void renderData(List<Comment> list) {
        if (ListUtil.isNotEmpty(list)) {
            mAdapter.addDataEnd(list);
            if (list.size() == 15) {
                mXRefreshView.stopLoadMore(true, false);
                mPage++;
            } else {
                mXRefreshView.setLoadComplete(true, false);
            }
        } else {
            mXRefreshView.setLoadComplete(true, false);
        }
    }

    @Override
    public void renderDataFromLocal(List<Comment> list) {

    }

    @Override
    public void renderFinish() {
        mXRefreshView.stopLoadMore(true, false);
    }
}
