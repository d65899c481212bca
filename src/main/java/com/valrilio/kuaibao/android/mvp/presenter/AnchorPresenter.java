/*
 * Presents anchor data to an AnchorView. It sends requests through the application-wide HTTP
 * future and turns each listener callback into a view call. Every request stores its handle in the
 * inherited mFuture, so only the most recent one is referenced at a time. An optional
 * UserProfilePresenter serves the anchor-status flow: after that request ends it either signs the
 * user out or reports the sign-out failure. destroy tears it down along with this presenter.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.LogUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.EIsAnchor;
import com.valrilio.kuaibao.android.data.bean.Anchor;
import com.valrilio.kuaibao.android.data.bean.TalkingCheck;
import com.valrilio.kuaibao.android.data.bean.req.AnchorListReq;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.AnchorView;

import java.util.List;

public class AnchorPresenter extends BasePresenter<AnchorView> {
    /**
     * May be null when built with the one-argument constructor; updateAnchorStatus then only logs
     * and returns.
     */
    private UserProfilePresenter mUserProfilePresenter;

    public AnchorPresenter(Context context) {
        this(context, null);
    }

    public AnchorPresenter(Context context, UserProfilePresenter userProfilePresenter) {
        super(context);
        this.mUserProfilePresenter = userProfilePresenter;
    }

    /**
     * Requests one page of anchors. The view gets the list from the result attachment, or a
     * failure flag that is true only when the network was unavailable and false for any other
     * exception.
     */
    public void getAnchorList(int pageNumber, int pageZise) {
        AnchorListReq req = new AnchorListReq();
        req.setPageNumber(pageNumber);
        req.setPageSize(pageZise);
        mFuture = TDNewsApplication.mNewHttpFuture.anchorlist(req, new TDNewsFutureListener(mContext) {
            @Override
            public void onException(AgnettyResult result) {
                getView().getAnchorListFail(false);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                getView().getAnchorListFail(true);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                List<Anchor> list = (List<Anchor>) result.getAttach();
                getView().getAnchorListSucc(list);
            }
        });
    }

    public void getAnchor(String anchorId) {
        // Each outcome is passed to the view before the base listener handles it.
        mFuture = TDNewsApplication.mNewHttpFuture.anchor(anchorId, new TDNewsFutureListener(mContext) {
            @Override
            public void onException(AgnettyResult result) {
                getView().getAnchorFail();
                super.onException(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                Anchor anchor = (Anchor) result.getAttach();
                getView().getAnchorSucc(anchor);
                super.onComplete(result);
            }
        });
    }

    /**
     * The request runs only when a user is logged in and flagged as an anchor. Otherwise nothing
     * is sent and the view gets no callback at all.
     */
    public void updateAnchorStatus(boolean show) {
        if (mUserProfilePresenter == null) {
            LogUtil.d("广告：更新主播状态失败，参数异常 mUserProfilePresenter is null");
            return;
        }
        if (TDNewsApplication.mUser != null && TDNewsApplication.mUser.getIsAnchor() == EIsAnchor.YES.getType()) {
            mFuture = TDNewsApplication.mNewHttpFuture.anchorStatus(show, new TDNewsFutureListener(mContext) {
                // Set only by onComplete, so onFinish can tell success apart from an exception
                // once the request has ended.
                private boolean isOK = false;

                @Override
                public void onException(AgnettyResult result) {
                    super.onException(result);
                }

                @Override
                public void onComplete(AgnettyResult result) {
                    isOK = true;
                    super.onComplete(result);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Success signs the user out through the profile presenter. Any other ending
                    // asks that presenter's view to show the sign-out failure.
                    if (isOK) {
                        mUserProfilePresenter.signOut();
                    } else {
                        mUserProfilePresenter.getView().signOutFailed();
                    }
                }
            });
        }
    }


    /**
     * isShowLoading brackets the request with the loading indicator: it is shown in onStart and
     * hidden in onFinish, which runs after either outcome.
     */
    public void talkingCheck(String articleId, final boolean isShowLoading) {
        mFuture = TDNewsApplication.mNewHttpFuture.talkingCheck(articleId, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                if (isShowLoading)
                    getView().showLoading();
            }

            @Override
            public void onException(AgnettyResult result) {
                getView().talkingCheckFail();
                super.onException(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                TalkingCheck tc = (TalkingCheck) result.getAttach();
                getView().talkingCheckSucc(tc);
                super.onComplete(result);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                if (isShowLoading)
                    getView().hideLoading();
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Destroys the passed-in profile presenter as well, so callers must not keep using it
        // after this presenter is destroyed.
        if (mUserProfilePresenter != null)
            mUserProfilePresenter.destroy();
    }

}
