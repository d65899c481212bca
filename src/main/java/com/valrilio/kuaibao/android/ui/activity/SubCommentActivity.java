/*
 * Shows a comment thread screen in one of two modes chosen by intent extras: a detail mode that
 * loads one parent comment and its replies through CommentDetailPresenter, and a list mode
 * ("is_frmtj") that pages through the comments of a ContentPreview through CommentPresenter.
 * initTop reads the intent, initViews builds the header and adapter and then calls initData, which
 * shows preloaded data or starts the first request. Presenter callbacks (commentListLoadSucc,
 * renderData, renderFinish, commentZanSucc, commentCommitSucc) update the header, the list and the
 * counters mCommentNum and mCmtPage. Replies typed in ObjectCommentDialog come back as EventBus
 * HomeItemEvent action 9. The screen posts actions 20 and 21 with count updates, and list-mode
 * screens apply these to their rows. The bus registration made in init is undone in onDestroy.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.cst.enums.EBooleanType;
import com.valrilio.kuaibao.android.cst.enums.EObjectType;
import com.valrilio.kuaibao.android.cst.enums.EUserActionType;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.UserAction;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.CommentDetailPresenter;
import com.valrilio.kuaibao.android.mvp.presenter.CommentPresenter;
import com.valrilio.kuaibao.android.mvp.view.ChannelListView;
import com.valrilio.kuaibao.android.mvp.view.CommentDetailView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.adapter.CommentAdapter;
import com.valrilio.kuaibao.android.ui.base.WBaseListAndShareActivity;
import com.valrilio.kuaibao.android.ui.dialog.ObjectCommentDialog;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.view.CmtBarStaticView;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ActivityUtil;
import com.valrilio.kuaibao.android.utils.AndroidUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * <p>
 * <b>二级评论界面</b>
 * </p>
 */
public class SubCommentActivity extends WBaseListAndShareActivity implements CommentDetailView<Comment>, ChannelListView<Comment>, View.OnClickListener,
        CmtBarStaticView.CommentBarListener, ItemActionListener
{

    /**
     * Detail-mode data source and the sender of likes and replies in both modes; its results
     * arrive through the CommentDetailView callbacks below.
     */
    private CommentDetailPresenter mPresenter;

    /**
     * List-mode data source; getLatestComments results arrive through renderData and renderFinish.
     */
    private CommentPresenter mSupPresenter;

    private TextView mTitle;

    private CircleImageView mUHeader;

    private TextView mUNick;

    private TextView mUComment;

    private TextView mUCommentDate;

    private TextView mUCommentZanNum;

    private TextView mUCommentPlNum;

    private TextView mUCommentSubTitle;

    /**
     * Header inflated once and attached to the adapter; besides the parent comment views it holds
     * mEmptyV, so the empty and error text scroll with the list.
     */
    private View mHeadView;

    private CmtBarStaticView mCommentBarView;

    private ProgressHUBDialog mloadingDialog;

    // 从推送进入的评论ID
    private String mCommentId;

    // 上一页进入的评论对象
    private Comment mComment;

    /**
     * Read from "push_flag"; together with mIsFrmForegroundPush it decides swipe-back and how the
     * screen closes.
     */
    private boolean mPushFlag;

    // 是否为前台push
    private boolean mIsFrmForegroundPush;

    /**
     * Read from "is_frmtj"; true selects list mode, where data comes from mCp, the parent comment
     * block is hidden, and item clicks and load-more are wired.
     */
    private boolean mIsFrmTj;

    // 评论数
    private int mCommentNum;

    /**
     * Read from "is_frmtj_comment" and only consulted together with mIsFrmTj; it picks the title,
     * adapter variant, analytics events and the shape of the arrays posted on the bus.
     */
    private boolean mIsTjShowCmt;

    /**
     * First page handed over by the caller; when non-empty, initData shows it without a network
     * request.
     */
    private List<Comment> mPreCmts;

    // 评论列表请求下一页参数
    private int mCmtPage;

    /**
     * Content whose comments are listed in list mode; initData, onLoadMore and clkComment
     * dereference it in that mode without a null check, so list-mode callers must pass "data".
     */
    private ContentPreview mCp;

    /**
     * mFlag value for list mode; it travels in the comment dialog's tag array and is matched in
     * event 9, so a reply is handled only by a screen in the same mode.
     */
    private static final String FLAG_TJ_COMMENT = "tj_comment";

    /**
     * mFlag value for detail mode, used the same way as FLAG_TJ_COMMENT.
     */
    private static final String FLAG_PL_COMMENT = "pl_comment";

    private String mFlag;

    // 当前评论的分享地址
    private String mCommentShareUrl;

    // 是否分享到facebook
    private boolean mIsShareFacebook;

    /**
     * Format string that commentCommitSucc fills with the parent comment's text and the new
     * reply's text for the Facebook description.
     */
    private String mShareSubComment;

    /**
     * Builds both presenters with this activity as their view and subscribes to the EventBus so
     * onEventMainThread receives HomeItemEvents until onDestroy unregisters.
     */
    @Override
    protected void init(Bundle savedInstanceState)
    {
        super.init(savedInstanceState);
        mShareSubComment = getString(R.string.share_sub_comment);
        mPresenter = new CommentDetailPresenter(this);
        mPresenter.setView(SubCommentActivity.this);
        mSupPresenter = new CommentPresenter(this);
        mSupPresenter.setView(SubCommentActivity.this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTop()
    {
        super.initTop();
        // Created here so that showLoading and hideLoading, which skip a null dialog, can show it
        // during the first load.
        mloadingDialog = ProgressHUBDialog.createDialog(mAct);

        // 获取从链接跳转过来的参数
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()))
        {
            // A link-opened screen takes the comment id from the last path segment, e.g. path
            // "/comment/123" gives "123"; a path ending in "/" gives an empty id, which falls back
            // to the "id" query parameter.
            Uri uri = getIntent().getData();
            if (uri != null)
            {
                String path = uri.getPath();
                mCommentId = path.substring(path.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(mCommentId))
                {
                    mCommentId = uri.getQueryParameter("id");
                }
                if (TDNewsCst.DEBUG)
                {
                    LogUtils.d("推送:评论ID = " + mCommentId);
                }
            }
        }

        // 通知栏跳转
        mPushFlag = getIntent().getBooleanExtra("push_flag", Boolean.FALSE);
        mIsFrmForegroundPush = getIntent().getBooleanExtra("is_frm_foreground_push", Boolean.FALSE);

        // 从外面带进来的comment数据
        if (getIntent().getSerializableExtra("comment_object") != null)
        {
            // The passed parent comment also supplies the share URL that decides whether a new
            // reply is posted to Facebook.
            mComment = (Comment)getIntent().getSerializableExtra("comment_object");
            // 获取评论分享地址
            if (mComment != null)
            {
                mCommentShareUrl = mComment.getShareUrl();
            }
        }

        if (getIntent().getSerializableExtra("comment_object_list") != null)
        {
            // With a preloaded first page the counter moves from 0 to 1, so the first load-more
            // requests the following page; without one, initData requests page 0.
            mPreCmts = (List<Comment>)getIntent().getSerializableExtra("comment_object_list");
            // 分页index从1开始
            mCmtPage++;
        }

        if (getIntent().getSerializableExtra("data") != null)
        {
            mCp = (ContentPreview)getIntent().getSerializableExtra("data");
        }

        if (getIntent().getSerializableExtra("is_frmtj") != null)
        {
            // The extra is unboxed into the primitive field; the null check above keeps the cast
            // from failing on a missing extra.
            mIsFrmTj = (Boolean)getIntent().getSerializableExtra("is_frmtj");
        }
        if (getIntent().getSerializableExtra("is_frmtj_comment") != null)
        {
            mIsTjShowCmt = (Boolean)getIntent().getSerializableExtra("is_frmtj_comment");
        }

        // Computed last, after mIsFrmTj is known; clkComment and event 9 both depend on it.
        mFlag = mIsFrmTj ? FLAG_TJ_COMMENT : FLAG_PL_COMMENT;
    }

    @Override
    protected void initLayout()
    {
        setContentView(R.layout.activity_sub_comment);
    }

    @Override
    protected void initSwipeBackData()
    {
        super.initSwipeBackData();
        // Swipe-back behaviour depends on whether the screen was opened from a notification and
        // whether that push arrived in the foreground.
        swipeIsEnable(mPushFlag, mIsFrmForegroundPush);
    }

    @Override
    protected void initViews()
    {

        mTitle = (TextView) findViewById(R.id.id_title);
        // Inflated without a parent because setHeaderView below attaches it to the list.
        mHeadView = LayoutInflater.from(mAct).inflate(R.layout.layout_sub_comment_header, null);
        mUHeader = (CircleImageView) mHeadView.findViewById(R.id.id_avatar);
        mUNick = (TextView) mHeadView.findViewById(R.id.id_nickname);
        mUComment = (TextView) mHeadView.findViewById(R.id.id_comment);
        mUCommentDate = (TextView) mHeadView.findViewById(R.id.id_comment_date);
        mUCommentZanNum = (TextView) mHeadView.findViewById(R.id.id_like);
        mUCommentPlNum = (TextView) mHeadView.findViewById(R.id.id_pl);
        mUCommentSubTitle = (TextView) mHeadView.findViewById(R.id.id_subTitle);
        mEmptyV = (TextView) mHeadView.findViewById(R.id.id_emptyView);

        mCommentBarView = (CmtBarStaticView) findViewById(R.id.id_commBarView);

        mXRefreshView = (XRefreshView) findViewById(R.id.id_xrefreshV);
        // Pull-down refresh is disabled, so the only way to fetch more is auto load-more at the
        // bottom, handled by onLoadMore.
        mXRefreshView.forbiddenRefresh(true);
        mXRefreshView.setAutoLoadMore(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // 未进入评论详情，显示评论列表
        if (mIsFrmTj && !mIsTjShowCmt)
        {
            // The list-only case (list mode not showing a comment detail) passes a one-element
            // flag array to CommentAdapter; every other case uses the plain constructor.
            mAdapter = new CommentAdapter(mAct, new boolean[]{true});
        }
        else
        {
            mAdapter = new CommentAdapter(mAct);
        }
        mAdapter.setCustomLoadMoreView(mXRefreshView.getFootView());

        // Only list mode registers the item-click and load-more listeners here, so rows open a
        // nested detail screen and the footer pages through mCp's comments.
        if (mIsFrmTj)
        {
            // 点击事件进入下一步评论
            mAdapter.setOnItemClickListener(this);
            // refreshview监听
            mXRefreshView.setXRefreshViewListener(this);
        }

        super.initViews();

        mCommentBarView.setCommentBarListener(this);

        findViewById(R.id.id_subBackBtn).setOnClickListener(this);
        findViewById(R.id.id_moreBtn).setOnClickListener(this);

        mCommentBarView.hideView(true, true, false, false);

        // The header becomes the adapter's first item; setOnItemClick subtracts
        // mAdapter.getStart() to skip it.
        mAdapter.setHeaderView(mHeadView, mRecyclerView);

        // Runs last because it writes into the views found above and may start a request whose
        // callbacks touch the adapter.
        initData();
    }

    /**
     * Fills the header from a comment and ignores null; it also resets mCommentNum from the
     * comment, which commentCommitSucc later increments.
     */
    private void refeshHeaderData(Comment cmt)
    {
        if (cmt != null)
        {
            ImageLoader.getInstance().displayImage(cmt.getCommentUserImage(), mUHeader, ImageLoadUtil.mAvatorOptions);
            mUNick.setText(cmt.getCommentNickName());
            mUComment.setText(cmt.getContent());
            String timeStr = TDNewsUtil.getXQFormatDate(SubCommentActivity.this, cmt.getCommentDt(), "yyyy/MM/dd HH:mm");
            // An empty formatted date shows "剛剛" instead of a blank label.
            mUCommentDate.setText(TextUtils.isEmpty(timeStr) ? "剛剛" : timeStr);

            // The like flag drives both the header counter's selected state and the comment bar
            // icon, so the two stay in sync.
            if (cmt.getHasLike() == EBooleanType.TRUE.getValue())
            {
                mUCommentZanNum.setSelected(true);
            }
            else
            {
                mUCommentZanNum.setSelected(false);
            }
            this.mCommentBarView.changeZanState(cmt.getHasLike());
            mUCommentZanNum.setText("" + cmt.getCommentLikeNums());
            this.mCommentNum = cmt.getCommentNums();
            mUCommentPlNum.setText("" + mCommentNum);
        }
    }

    /**
     * Starts the first data load for the current mode: detail mode requests replies by comment id,
     * and list mode shows mPreCmts or requests the first page of mCp's comments.
     */
    private void initData()
    {
        mTitle.setText((mIsFrmTj && !mIsTjShowCmt) ? "評論列表" : "評論詳情");
        mUCommentSubTitle.setText(mIsFrmTj ? "網友評論" : "網友回復");
        // 隐藏主评论
        if (mIsFrmTj)
        {
            mHeadView.findViewById(R.id.id_top).setVisibility(View.GONE);
            mHeadView.findViewById(R.id.id_supLine).setVisibility(View.GONE);
        }

        if (!mIsFrmTj)
        {
            // Detail mode prefers the passed comment, drawing it at once and then requesting its
            // replies; without it, the push or link id is used instead.
            showLoading();
            if (mComment == null)
            {
                if (!TextUtils.isEmpty(mCommentId))
                {
                    mPresenter.getSubComments(mCommentId);
                }
            }
            else
            {
                // 刷新主评论
                refeshHeaderData(mComment);
                mPresenter.getSubComments(mComment.getId());
            }
        }
        else
        {
            // List mode takes the count and like state from the content preview, as there is no
            // parent comment.
            mCommentNum = mCp.getCommentNum();
            this.mCommentBarView.changeZanState(mCp.getHasLike());
            if (ListUtil.isNotEmpty(mPreCmts))
            {
                ((CommentAdapter)mAdapter).addDataEnd(mPreCmts);
                // 15 is the page size: a full page of 15 keeps load-more available, while a
                // shorter page such as 7 marks loading complete.
                if (mPreCmts.size() == 15)
                {
                    mXRefreshView.stopLoadMore(true, false);
                }
                else
                {
                    mXRefreshView.setLoadComplete(true, false, false);
                }
            }
            else
            {
                showLoading();
                mSupPresenter.getLatestComments(mCp.getChannelId(), false, mCp.getId(), mCmtPage);
            }
        }
    }

    /**
     * Replaces mComment with the server's copy, so later replies, likes and shares use its ids and
     * share data; replies are appended to whatever the adapter already holds.
     */
    @Override
    public void commentListLoadSucc(Comment comment)
    {
        if (TDNewsCst.DEBUG)
        {
            LogUtils.d("评论:列表加载成功...");
        }
        // 刷新主评论
        mComment = comment;
        refeshHeaderData(mComment);

        if (ListUtil.isEmpty(comment.getCommentVoList()))
        {
            mEmptyV.setVisibility(View.VISIBLE);
        }
        else
        {
            mEmptyV.setVisibility(View.GONE);
            ((CommentAdapter)mAdapter).getDatas().addAll(comment.getCommentVoList());
            mAdapter.notifyDataSetChanged();

            // 统计评论列表展示
            if (mIsFrmTj && !mIsTjShowCmt)
            {
                // The analytics event depends on the entry mode: the list-only case logs a list
                // view, and all other cases log a detail view.
                EventUtil.setEventParameter(mAct, EAnalyticsEvent.COMMENT_LIST_SHOW.getEventId());
            }
            else
            {
                // 统计评论详情展示
                EventUtil.setEventParameter(mAct, EAnalyticsEvent.COMMENT_DETAIL_SHOW.getEventId());
            }

        }
    }

    /**
     * Called after either success or error, so the loading dialog is hidden in both cases.
     */
    @Override
    public void commentListLoadFinish()
    {
        hideLoading();
    }

    @Override
    public void commentListErr()
    {
        // 加载出错
        mEmptyV.setText("服務器出錯啦...");
        mEmptyV.setVisibility(View.VISIBLE);
    }

    /**
     * The new reply is inserted at index 0 and the list scrolls to it; the counter goes up by one,
     * e.g. 4 becomes 5. Detail and list-detail posts carry three entries {objectId, commentId,
     * count}, while list-only posts carry {contentId, count} plus an action-10 event with the
     * comment. Only three-entry arrays pass the length check in this class's action-20 handler.
     */
    @Override
    public void commentCommitSucc(Comment comment)
    {
        if (mEmptyV.getVisibility() == View.VISIBLE)
        {
            mEmptyV.setVisibility(View.GONE);
        }
        ((CommentAdapter)mAdapter).getDatas().add(0, comment);
        mAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(0);

        mCommentNum++;
        mUCommentPlNum.setText("" + mCommentNum);

        String[] str;
        if (!mIsFrmTj)
        {
            // 评论列表评论数更新
            str = new String[]{mComment.getObjectId(), mComment.getId(), "" + mCommentNum};
        }
        else
        {
            if (!mIsTjShowCmt)
            {
                // 评论列表中添加一条评论
                str = new String[]{mCp.getId(), "" + mCommentNum};
                EventBus.getDefault().post(
                        new HomeItemEvent().setAction(10).setObjFj(mCp.getId()).setObject(comment));
            }
            else
            {
                // 评论详情中添加一条评论
                str = new String[]{mComment.getObjectId(), mComment.getId(), "" + mCommentNum};
            }
        }
        // facebook分享
        if (StringUtil.isNotBlank(mCommentShareUrl) && mIsShareFacebook)
        {
            // Posted only when the parent has a share URL and the dialog's Facebook option was
            // ticked in event 9; the description combines the parent text (empty if none) with the
            // reply.
            sendFacebook(null, mCommentShareUrl, String.format(mShareSubComment, mComment != null ? mComment.getContent() : "", comment.getContent()));
        }

        // Posted in every mode; list screens whose content id matches the first of three entries
        // update that row's reply count.
        EventBus.getDefault().post(new HomeItemEvent().setAction(20).setObject(str));

        // 提示用户评论成功
        ToastUtil.toast(mAct, R.string.object_detail_comment_success_tip);
    }

    /**
     * Builds a link share with the given title and description and attaches the URL only when it
     * is non-blank; the null callback means success or failure is not reported back.
     */
    @Override
    protected void sendFacebook(String title, String url, String description)
    {
        ShareLinkContent.Builder shareBuilder = new ShareLinkContent.Builder();
        shareBuilder.setContentTitle(title);// 分享的标题
        shareBuilder.setContentDescription(description);
        if (StringUtil.isNotBlank(url))
        {
            shareBuilder.setContentUrl(StringUtil.isNotBlank(url) ? Uri.parse(url) : null);// 分享的链接
        }
        ShareApi.share(shareBuilder.build(), null);
    }

    /**
     * Only position -1, a like on the header or bar, is handled here. The header count is parsed
     * from its displayed text, e.g. "12" becomes "13", and that text is then posted as action 21
     * in the same array shapes used by commentCommitSucc.
     */
    @Override
    public void commentZanSucc(UserAction data, int position)
    {
        if (position == -1)
        {
            if (mComment != null)
            {
                mComment.setHasLike(EBooleanType.TRUE.getValue());
                mUCommentZanNum.setSelected(true);
                int zanNum = Integer.parseInt(mUCommentZanNum.getText().toString());
                mUCommentZanNum.setText("" + (zanNum + 1));
            }
            else
            {
                if (mCp != null)
                {
                    mCp.setHasLike(EBooleanType.TRUE.getValue());
                }
            }
            this.mCommentBarView.changeZanState(1);

            String[] str;
            if (!mIsFrmTj)
            {
                // 评论点赞数更新
                str = new String[]{mComment.getObjectId(), mComment.getId(), mUCommentZanNum.getText().toString()};
            }
            else
            {
                if (mIsTjShowCmt)
                {
                    // 评论详情中点赞
                    str = new String[]{mComment.getObjectId(), mComment.getId(), mUCommentZanNum.getText().toString()};
                }
                else
                {
                    // 评论列表: 对象ID和点赞数
                    str = new String[]{mCp.getId(), mUCommentZanNum.getText().toString()};
                }
            }
            EventBus.getDefault().post(new HomeItemEvent().setAction(21).setObject(str));

        }
    }

    /**
     * Requests the current mCmtPage, which renderData advances only after a full page; detail mode
     * ignores the call.
     */
    @Override
    public void onLoadMore(boolean isSlience)
    {
        if (mIsFrmTj)
        {
            mSupPresenter.getLatestComments(mCp.getChannelId(), false, mCp.getId(), mCmtPage);
        }
    }

    /**
     * Replies target the content in list mode and the parent comment in detail mode. The tag array
     * {"tag_comment_detail", mFlag} returns with the submitted text as event 9.
     */
    @Override
    public void clkComment()
    {
        String cmtId;
        if (mIsFrmTj)
        {
            cmtId = mCp.getId();
        }
        else
        {
            cmtId = mComment.getId();
        }
        // 打开评论弹窗
        String[] str = new String[]{"tag_comment_detail", mFlag};
        ObjectCommentDialog dialog = ObjectCommentDialog.newInstance(cmtId, str);
        dialog.show(getSupportFragmentManager(), "tag_comment_detail");
    }

    @Override
    public void clkFav()
    {

    }

    /**
     * Prefers the parent comment and wraps it in a new ContentPreview. Otherwise it reuses mCp
     * itself and rewrites its title in place, so the change stays on mCp after the share.
     */
    @Override
    public void clkShare(View v)
    {
        String shareId = "";
        ContentPreview cp = null;
        String shareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
        if (mComment != null)
        {
            shareId = mComment.getId();
            cp = new ContentPreview();
            cp.setTitle(TDNewsUtil.shareCommentDetail(mComment.getContent()));
            cp.setShareUrl(mComment.getShareUrl());
        }
        else if (mCp != null)
        {
            shareId = mCp.getId();
            cp = mCp;
            cp.setTitle(TDNewsUtil.shareCommentList(cp.getTitle()));
        }
        SharePopupWindow sharePopUpWin = new SharePopupWindow(mAct, 4, shareId, shareContent, cp, this, true);
        sharePopUpWin.showOnAnchor(v);
    }

    /**
     * Sends a like only when the current flag is FALSE and otherwise shows an already-liked toast.
     * The parent comment is checked before mCp, and the result returns through commentZanSucc with
     * position -1.
     */
    @Override
    public void clkZan()
    {
        if (mComment != null)
        {
            if (mComment.getHasLike() == EBooleanType.FALSE.getValue())
            {
                mPresenter.userAction(mComment.getId(), EObjectType.COMMENT.getType(), EUserActionType.GOOD.getType());
            }
            else
            {
                // 提示用户已经赞过
                ToastUtil.toast(mAct, R.string.object_detail_comment_liked_tip);
            }
        }
        else if (mCp != null)
        {
            if (mCp.getHasLike() == EBooleanType.FALSE.getValue())
            {
                mPresenter.userAction(mCp.getId(), EObjectType.COMMENT.getType(), EUserActionType.GOOD.getType());
            }
            else
            {
                // 提示用户已经赞过
                ToastUtil.toast(mAct, R.string.object_detail_comment_liked_tip);
            }
        }
    }

    @Override
    public void clkPl()
    {

    }

    /**
     * After the default back handling, closeCurrActByPush receives the push flags, as the back
     * button in onClick also does.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
    }

    /**
     * Handles the back and more buttons, then always forwards the click to the base class,
     * including for these two ids.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.id_subBackBtn:
                ActivityUtil.getInstance().closeCurrActByPush(mAct, mPushFlag, mIsFrmForegroundPush);
                break;
            case R.id.id_moreBtn:
                // 分享并统计
                this.clkShare(v);
                // 根据访问的来源，判断事件
                if (mIsFrmTj && !mIsTjShowCmt)
                {
                    EventUtil.setEventParameter(mAct, EAnalyticsEvent.COMMENT_LIST_RIGHT_TOP_CLK.getEventId());
                }
                else
                {
                    EventUtil.setEventParameter(mAct, EAnalyticsEvent.COMMENT_DETAIL_RIGHT_TOP_CLK.getEventId());
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * greenrobot EventBus calls this method on the main thread by its name. Action 9 is a
     * submitted reply, and actions 20 and 21 are reply-count and like updates for a row in the
     * list.
     */
    public void onEventMainThread(HomeItemEvent event)
    {
        if (event != null)
        {
            switch (event.getActionType())
            {
                // 提交评论
                case 9:
                    Comment cmt = (Comment)event.getObject();
                    String[] flag = (String[])event.getObjFj();
                    // Only dialogs opened by this screen's clkComment match both tag entries, so
                    // replies from other dialogs are ignored.
                    if (cmt != null && flag[0].equals("tag_comment_detail") && flag[1].equals(mFlag))
                    {
                        LogUtils.d("评论:详情页提交评论");
                        // 判断是否分享到facebook
                        this.mIsShareFacebook = cmt.isShareToFacebook();
                        // 评论列表中直接评论对象，不指定父评论
                        if (mIsFrmTj)
                        {
                            // In list mode the reply goes straight to the object with an empty
                            // parent id, making it a top-level comment.
                            mPresenter.replyComment(cmt.getObjectId(), "", cmt.getContent());
                        }
                        else
                        {
                            mPresenter.replyComment(cmt.getObjectId(), mComment.getId(), cmt.getContent());
                        }
                    }
                    break;
                case 20:
                    if (mIsFrmTj && mCp != null)
                    {
                        // 更新列表中评论的评论数
                        String[] args = (String[])event.getObject();
                        // Needs the three-entry form with a matching content id, e.g.
                        // {"42","7","5"} with mCp id "42" sets comment 7's reply count to 5.
                        if (args != null && args.length == 3 && args[0].equals(mCp.getId()))
                        {
                            Comment ct = new Comment().setId(args[1]).setCommentNums(Integer.parseInt(args[2]));
                            ((CommentAdapter)mAdapter).updateCommentNum(ct);
                        }
                    }
                    break;
                case 21:
                    if (mIsFrmTj && mCp != null)
                    {
                        // 更新列表中评论的点赞数
                        String[] zansNum = (String[])event.getObject();
                        if (zansNum != null && zansNum.length == 3 && zansNum[0].equals(mCp.getId()))
                        {
                            // The row is always marked liked, but its count is replaced only when
                            // the third entry is numeric.
                            Comment ct = new Comment().setId(zansNum[1]).setHasLike(EBooleanType.TRUE.getValue());
                            if (AndroidUtil.isNumeric(zansNum[2]))
                            {
                                ct.setCommentLikeNums(Integer.parseInt(zansNum[2]));
                            }
                            ((CommentAdapter)mAdapter).updateZanNum(ct);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void renderDataFromLocal(List<Comment> data)
    {

    }

    /**
     * Uses the parent comment's text as the share title when it has one, and otherwise the
     * preview's title; mShareContent comes from the base class.
     */
    @Override
    public void shareToFackbook(ContentPreview cp, String url)
    {
        if (mComment != null && StringUtil.isNotBlank(mComment.getContent()))
        {
            mShareContentId = mComment.getId();
            // 调用facebook sdk分享
            onFacebookShare(mComment.getContent(), url, mShareContent, mShareContentId);
        }
        else
        {
            mShareContentId = cp.getId();
            // 调用facebook sdk分享
            onFacebookShare(cp.getTitle(), url, mShareContent, mShareContentId);
        }
    }

    @Override
    public void delItem(ContentPreview cp)
    {

    }

    @Override
    public void fav(ContentPreview cp)
    {

    }

    /**
     * Skips showing when the activity is finishing, because a dialog cannot be shown on a window
     * that is closing.
     */
    @Override
    public void showLoading()
    {
        if (this.mloadingDialog != null && !isFinishing())
        {
            this.mloadingDialog.show();
        }
    }

    @Override
    public void hideLoading()
    {
        if (this.mloadingDialog != null && !isFinishing())
        {
            this.mloadingDialog.dismiss();
        }
    }

    /**
     * The row index is the adapter position minus the header offset; if getStart() is 1, a child
     * at adapter position 3 is item 2, and the header gives a negative index and is ignored.
     */
    @Override
    public void setOnItemClick(BaseRecyclerAdapter adapter, View v)
    {
        if (mIsFrmTj)
        {
            int vPos = mRecyclerView.getChildAdapterPosition(v);
            int hPos = mAdapter.getStart();
            if (vPos - hPos >= 0)
            {
                int position = vPos - hPos;
                Comment comment = (Comment)adapter.getItem(position);
                // 进入评论详情
                DispatchManager.goSubCommentActivity(mAct, comment, true);
            }
        }
    }

    /**
     * Hides the loader and resets the footer after each list-mode page request.
     */
    @Override
    public void renderFinish()
    {
        hideLoading();
        mXRefreshView.stopLoadMore(true, false);
    }

    /**
     * A full page of 15 advances mCmtPage, e.g. requests for pages 0 and 1 return 15 each, a third
     * returns 9 and loading is marked complete. While the known count is at most 15, it is
     * replaced by the number of loaded rows.
     */
    @Override
    public void renderData(List<Comment> data)
    {
        if (ListUtil.isNotEmpty(data))
        {
            mEmptyV.setVisibility(View.GONE);
            ((CommentAdapter)mAdapter).addDataEnd(data);
            if (data.size() == 15)
            {
                mXRefreshView.stopLoadMore(true, false);
                mCmtPage++;
            }
            else
            {
                mXRefreshView.setLoadComplete(true, false);
            }
            if (mCommentNum <= 15)
            {
                mCommentNum = ((CommentAdapter)mAdapter).getDatas().size();
            }
        }
        else
        {
            // An empty page shows the empty view and marks loading complete, whether or not
            // earlier rows exist.
            mEmptyV.setVisibility(View.VISIBLE);
            if (ListUtil.isNotEmpty(((CommentAdapter)mAdapter).getDatas()))
            {
                mXRefreshView.setLoadComplete(true, false);
            }
            else
            {
                mXRefreshView.setLoadComplete(true, false);
            }
        }
    }

    /**
     * Unregisters first so no event reaches the screen during teardown, and dismisses a showing
     * dialog before the window goes away.
     */
    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        if (this.mloadingDialog != null && this.mloadingDialog.isShowing())
        {
            this.mloadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
