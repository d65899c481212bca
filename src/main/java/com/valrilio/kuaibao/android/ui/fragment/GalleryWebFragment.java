/*
 * Hosts the web version of a gallery item in a child WebFragment and adds a back button, an
 * optional switch to the native view, and a comment bar for likes, favorites, comments and
 * sharing. GalleryPresenter loads dynamic counts and preview comments and reports back through the
 * GalleryView callbacks. HomeItemEvent posts on EventBus keep the bar and the shared
 * ContentPreview in step with other screens. Most actions are delegated to the host activity when
 * it implements OnGalleryFunctionOperateListener or OnShareListener. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy, where it may also tell the collection list to
 * drop this item.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.cst.enums.ECooperateStatus;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;
import com.valrilio.kuaibao.android.event.EventUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.mvp.presenter.GalleryPresenter;
import com.valrilio.kuaibao.android.mvp.view.GalleryView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.ui.dialog.ObjectCommentDialog;
import com.valrilio.kuaibao.android.ui.dialog.SharePopupWindow;
import com.valrilio.kuaibao.android.ui.listener.ItemActionListener;
import com.valrilio.kuaibao.android.ui.listener.OnGalleryFunctionOperateListener;
import com.valrilio.kuaibao.android.ui.listener.OnShareListener;
import com.valrilio.kuaibao.android.ui.view.CommentBarView;
import com.valrilio.kuaibao.android.utils.FragmentUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 图集 Web页面
 */
public class GalleryWebFragment extends WBaseFullFragment implements GalleryView<ObjectContent>, View.OnClickListener, CommentBarView.CommentBarListener, ItemActionListener {

    private GalleryPresenter mPresenter;

    private CommentBarView mCommentBarView;

    private ImageButton commonBack,gotoImages;

    /**
     * Item passed in the arguments. Counts and flags are written back into it, and it is forwarded
     * to the comment and share screens.
     */
    private ContentPreview mCp;

    /**
     * 记录 评论是否分享到 Facebook
     */
    private boolean mIsShareFacebook;

    /**
     * Preview comments stored by preLoadComments; clkPl passes them on when the list is non-empty.
     */
    private List<Comment> mPreCmts;
    /**
     * When true at onDestroy, cancelCollectItemObjectId is sent to the collection screen for
     * removal; only updateCollect sets these two fields.
     */
    private boolean isCancelCollect = false;
    private String cancelCollectItemObjectId;

    public static GalleryWebFragment newInstance(ContentPreview contentPreview) {
        GalleryWebFragment fragment = new GalleryWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", contentPreview);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCp = (ContentPreview) getArguments().getSerializable("data");
        // Created here so that initData, which runs later from initViews, can use it.
        mPresenter = new GalleryPresenter(mAct);
        mPresenter.setView(this);
        // Unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_gallery_web);
    }

    @Override
    protected void initViews() {
        commonBack = (ImageButton) findViewById(R.id.gallery_back);
        gotoImages = (ImageButton) findViewById(R.id.gallery_goto_images);

        mCommentBarView = (CommentBarView) findViewById(R.id.id_commBarView);
        // Listeners and data are set only after all views are found, because initData writes into
        // mCommentBarView and gotoImages.
        initListener();
        initData();
    }

    private void initData() {
        // Both requests answer asynchronously through dynamicLoadSucc and preLoadComments. Until
        // then, the bar shows the counts carried in mCp, set just below.
        mPresenter.getObjectDetailDynamic(mCp.getId(), mCp.getChannelId());
        mPresenter.getPreComments(mCp.getChannelId(), mCp.getId(), 0);

        updateCollect(mCp.getHasCollect(), mCp.getId());

        mCommentBarView.changeZanState(mCp.getLikeCount(), mCp.getHasLike());
        mCommentBarView.changeFavState(mCp.getHasCollect());
        mCommentBarView.changeCommentNum(mCp.getCommentNum());

        boolean isShowNativeIcon = isShowNativeIcon();

        // The same flag is handed to WebFragment, so the button and the web page agree on whether
        // a native view is offered.
        gotoImages.setVisibility(isShowNativeIcon? View.VISIBLE :View.GONE);

        FragmentUtil.showFragment(getChildFragmentManager(), WebFragment.newInstance(isShowNativeIcon, mCp.getSrcUrl(), mCp.getObjectId(), mCp.getType()), R.id.gallery_web_content);
    }

    /**
     * 判断Web页上是否显示 切换 原生页
     * @return 是否显示
     */
    private boolean isShowNativeIcon() {
        boolean isShow = false;
        /**
         * 只有不合作、不合作优化两种状态时显示
         */
        if (mCp.getCooperateStatus() == ECooperateStatus.NONE.getValue() ||
                mCp.getCooperateStatus() == ECooperateStatus.NoneCooperateOptimization.getValue()) {
            isShow = true;
        }
        return isShow;
    }

    private void initListener() {
        commonBack.setOnClickListener(this);
        gotoImages.setOnClickListener(this);
        mCommentBarView.setCommentBarListener(this);
    }

    /**
     * Replaces the counts that initData took from mCp with the server's dynamic values; mCp itself
     * is not updated here.
     */
    private void refeshBtmData(final ObjectDetailDynamic odd) {
        mCommentBarView.changeZanState(odd.getLikeNum(), odd.getHasLike());
        mCommentBarView.changeFavState(odd.getHasCollect());
        mCommentBarView.changeCommentNum(odd.getCommentNum());
    }

    @Override
    public void galleryLoadErr(final int errorCode) {

    }

    @Override
    public void preLoadComments(final List<Comment> cmts) {
        mPreCmts = cmts;
    }

    @Override
    public void renderData(final ObjectContent data) {

    }

    @Override
    public void dynamicLoadSucc(final ObjectDetailDynamic odd) {
        LogUtils.d("测试：web动态接口的评论数 ＝ " + odd.getCommentNum());
        refeshBtmData(odd);
    }

    @Override
    public void commitCommentSucc(final Comment cmt) {

        // mIsShareFacebook was captured in onEventMainThread when the reply was sent, so the
        // comment keeps the choice made in the dialog.
        cmt.setShareToFacebook(mIsShareFacebook);
        mCommentBarView.addCmtNum();

        // Copies the bar's incremented count into mCp so the event below carries it. This fragment
        // also receives that action 40 post and applies the same number again.
        mCp.setCommentNum(mCommentBarView.getCommentNum());
        LogUtils.d("测试：web评论提交成功后的评论数 ＝ " + mCp.getCommentNum());
        // 评论数量更新
        EventBus.getDefault().post(
                new HomeItemEvent().setAction(40).setObject(mCp));
        // Action 10 carries the item id and the new comment.
        EventBus.getDefault()
                .post(new HomeItemEvent().setAction(10).setObjFj(mCp.getId())
                        .setObject(cmt)
                );

        DispatchManager.goSubCommentActivity(mAct, mCp, true, cmt);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.gallery_back:
                // Acts only when the host implements the listener; otherwise the tap does nothing
                // here.
                if (mAct instanceof OnGalleryFunctionOperateListener) {
                    ((OnGalleryFunctionOperateListener) mAct).closePage();
                }
                break;
            case R.id.gallery_goto_images:
                if (getActivity() instanceof  OnGalleryFunctionOperateListener) {
                    ((OnGalleryFunctionOperateListener) getActivity()).switchFragment(ECooperateStatus.Cooperate.getValue());
                }
                // Logged even when the host cannot switch.
                EventUtil.setEventParameter(mAct, EAnalyticsEvent.NONCOOPERATION_RIGHT_TOP_CLK.getEventId());
                break;
            default:
                break;
        }
        // Runs for every view, after the cases above.
        super.onClick(v);
    }

    /**
     * A flag of 1 means collected and clears the pending removal. Any other value marks the item
     * for removal on destroy and remembers the given id; for example, initData with hasCollect 0
     * sets isCancelCollect to true for mCp's id.
     */
    private void updateCollect(int isCollectflag, String id) {
        mCommentBarView.changeFavState(isCollectflag);

        if (isCollectflag == 1) { // 1代表、已收藏状态
            isCancelCollect = false;
        } else {
            isCancelCollect = true;
            cancelCollectItemObjectId = id;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeItemEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getActionType()) {
            // Action 1 mirrors a collect change made elsewhere into mCp and, through
            // updateCollect, into the bar, so onDestroy sees the latest state.
            case 1:
                if (event.getObject() != null) {
                    // 同步内页的收藏状态
                    ObjectContent oc = (ObjectContent) event.getObject();
                    mCp.setHasCollect(oc.getHasCollect());
                    mCp.setCollectNum(oc.getLikeNum());

                    updateCollect(oc.getHasCollect(), oc.getId());

                }
                break;
            case 2:
                if (event.getObject() != null) {
                    ObjectContent ocLike = (ObjectContent) event.getObject();
                    mCp.setHasLike(ocLike.getHasLike());
                    mCp.setLikeCount(ocLike.getLikeNum());
                    mCommentBarView.changeZanState(ocLike.getLikeNum(), ocLike.getHasLike());
                }
                break;
            // Action 40 updates the count only for the same item id; events for other items are
            // ignored.
            case 40:
                if (event.getObject() != null) {
                    ContentPreview cp = (ContentPreview) event.getObject();
                    if (mCp.getId().equals(cp.getId())) {
                        LogUtils.d("测试：web评论提交成功后接收到的评论数 ＝ " + event.getObject());
                        mCommentBarView.changeCommentNum(cp.getCommentNum());
                    }

                }
                break;
            case 9:
                // Action 9 carries a comment. The tag check means only replies from the dialog
                // opened in clkComment are sent from here. objFj must be a String array with at
                // least one element.
                Comment cmt = (Comment) event.getObject();
                String[] flag = (String[]) event.getObjFj();
                if ((null != cmt) && flag[0].equals("tag_tuji_web")) {
                    LogUtils.d("评论:图集页提交评论");
                    mIsShareFacebook = cmt.isShareToFacebook();
                    mPresenter.replyComment(cmt.getObjectId(), cmt.getContent());
                }
                break;
            case 20:
                String[] str = (String[]) event.getObject();
                // Action 20 reloads preview comments for this item in every case. The object is
                // expected to be [item id, comment count as decimal text], and the count is
                // applied only when the id matches. A non-numeric count makes parseInt throw.
                mPresenter.getPreComments(mCp.getChannelId(), mCp.getId(), 0);
                if (str[0].equals(mCp.getId())) {
                    int cmtNum = Integer.parseInt(str[1]);
                    mCp.setCommentNum(cmtNum);
                    mCommentBarView.changeCommentNum(cmtNum);
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isCancelCollect) {
            DispatchManager.sendDeleteDataWhenDetailBackToCollect(getActivity(), cancelCollectItemObjectId);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void clkComment() {
        //评论:新版Dialog提交评论
        ObjectCommentDialog dialog = ObjectCommentDialog.newInstance(mCp.getId(),new String[]{"tag_tuji_web"});
        // The tag array given to the dialog is what case 9 of onEventMainThread checks before
        // replying.
        dialog.show(mAct.getSupportFragmentManager(), "tag_tuji_web");
    }

    @Override
    public void clkFav() {
        // Only delegates; nothing happens if the host does not implement the listener.
        if (getActivity() instanceof OnGalleryFunctionOperateListener) {
            ((OnGalleryFunctionOperateListener) getActivity()).collectOperation();
        }
    }

    @Override
    public void clkShare(View v) {
        try {
            String shareContent = Html.fromHtml(TDNewsApplication.mShareText).toString();
            // Cloned so the rewritten share title does not change mCp. If cloning fails, the
            // exception is printed and no popup is shown.
            ContentPreview cloneCp = mCp.clone();
            cloneCp.setTitle(TDNewsUtil.shareCommentList(mCp.getTitle()));
            // This fragment is passed in as a callback argument along with the cloned item.
            new SharePopupWindow(mAct, 5, cloneCp.getId(), shareContent, cloneCp, this, true).showOnAnchor(v);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clkZan() {
        if (mAct instanceof OnGalleryFunctionOperateListener) {
            // A hasLike of 1 means the item is already liked, so a toast is shown instead of
            // sending a second like.
            if (mCp.getHasLike() == 1) {
                ToastUtil.showToastCtmViewRight(mAct, R.string.channel_item_like_tip);
            } else {
                ((OnGalleryFunctionOperateListener) mAct).likeOperation();
            }
        }
    }

    @Override
    public void clkPl() {

        // Passes the preloaded comments when there are any; otherwise the comment screen opens
        // with the item only.
        if (ListUtil.isNotEmpty(mPreCmts)) {
            DispatchManager.goSubCommentActivity(mAct, mCp, true, mPreCmts);
        } else {
            //跳转二级评论
            DispatchManager.goSubCommentActivity(mAct, mCp, true);
        }
    }

    @Override
    public void shareToFackbook(ContentPreview cp, String url) {
        if(mAct instanceof OnShareListener){
            // The share text is converted from HTML to plain text before it is forwarded with the
            // item's title, url and id.
            String content = Html.fromHtml(TDNewsApplication.mShareText).toString();
            ((OnShareListener)mAct).onFacebookShare(cp.getTitle(), url, content, cp.getId());
        }
    }

    @Override
    public void delItem(ContentPreview cp) {

    }

    @Override
    public void fav(ContentPreview cp) {

    }
}
