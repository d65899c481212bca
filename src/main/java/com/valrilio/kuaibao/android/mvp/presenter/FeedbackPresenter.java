/*
 * Drives the feedback screen by starting asynchronous operations through
 * TDNewsApplication.mNewHttpFuture and turning their listener callbacks into calls on the
 * FeedbackListView returned by getView(). The operations are saving and reading feedback messages
 * locally, querying unread messages and the unread count remotely, compressing an image, uploading
 * a picture and submitting feedback content. Most methods share one shape: showLoading in onStart,
 * then deliver the result and hideLoading on completion, and hideLoading on failure. Every method
 * stores its future in the inherited mFuture, so that field only refers to the most recently
 * started operation. The unread-count query touches no view; it writes to preferences and sends a
 * broadcast instead.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.torbeno.android.agnetty.future.core.AgnettyFutureListener;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.FeedbackUnreadList;
import com.valrilio.kuaibao.android.data.bean.resp.UploadAvatarResp;
import com.valrilio.kuaibao.android.data.bean.table.FeedbackMessage;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.FeedbackListView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.List;

public class FeedbackPresenter extends BasePresenter<FeedbackListView> {

    public FeedbackPresenter(Context context) {
        super(context);

    }

    /**
     * 同步意见反馈到本地
     */
    public void setFeedbackListToLocal(FeedbackMessage feedbackMessage) {

        // The listener only forwards to the base callbacks, so neither the view nor the caller is
        // told whether the message was saved.
        mFuture = TDNewsApplication.mNewHttpFuture.setFeedbackToLocal(feedbackMessage, new AgnettyFutureListener(mContext) {
            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }
        });
    }

    /**
     * 从本地读取反馈意见
     *
     * @param offset 开始的条数或者一页数据库查询结果的第一条
     * @param limit  每次查询的条数
     */
    public void getFeedbackListFromLocal(int offset, int limit) {
        // offset and limit page through the stored messages; for example, offset 20 with limit 10
        // asks for the third page of ten. The loading indicator is shown on start and hidden on
        // both outcomes.
        mFuture = TDNewsApplication.mNewHttpFuture.getFeedbackFromLocal(offset, limit, new AgnettyFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                getView().hideLoading();
                // The attachment is cast without a check to a list of FeedbackMessage and handed
                // straight to the view.
                getView().getDataFromLocal((List<FeedbackMessage>) result.getAttach());
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                getView().hideLoading();
                // A failed read reaches the view as a null list through the same callback used for
                // success, so the view has to treat null as the failure case.
                getView().getDataFromLocal(null);
            }
        });
    }

    /**
     * 获取未读意见
     */
    public void getUnreadList(Long updateTime) {
        // This listener is TDNewsFutureListener, whose onFinish also receives a result code; the
        // code below depends on that code.
        mFuture = TDNewsApplication.mNewHttpFuture.getDataFromRemoteUnreadList(updateTime, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                getView().hideLoading();
                // Only a non-null result is unwrapped; with a null result the indicator is hidden
                // but the view receives no data call.
                if (result != null) {
                    FeedbackUnreadList ful = (FeedbackUnreadList) result.getAttach();
                    getView().renderReomteDataToLocalComplete(ful);
                }
            }

            @Override
            public void onFinish(int resultCode, AgnettyResult result) {
                super.onFinish(resultCode, result);
                // Any code other than 1 is handled as undelivered: the indicator is hidden again
                // in case onComplete never ran, and the view gets null so its refresh can end.
                // With code 1 this branch does nothing and delivery is left to onComplete.
                if (resultCode != 1) {
                    getView().hideLoading();
                    getView().renderReomteDataToLocalComplete(null);
                }
            }
        });
    }

    /**
     * 压缩图片
     */
    public void imageCompression(final String pathBefore) {
        // pathBefore is the source image path, and the compressed Bitmap comes back as the result
        // attachment.
        mFuture = TDNewsApplication.mNewHttpFuture.imageCompression(pathBefore, new AgnettyFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                Bitmap bitmap = (Bitmap) result.getAttach();
                // The view gets the bitmap before the indicator is hidden.
                getView().imageCompressionComplete(bitmap);
                getView().hideLoading();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                // On exception only the indicator is hidden; imageCompressionComplete is not
                // called, so the view receives no bitmap.
                getView().hideLoading();
            }
        });
    }

    /**
     * 获取最新未读的总数量
     * 按时间戳去取
     */
    public void getUnreadNum(long updateTime) {
        // No loading indicator or view call is involved. The count is stored in preferences and
        // broadcast, so components listening for that action receive the new value.
        mFuture = TDNewsApplication.mNewHttpFuture.getDataFromRemoteUnreadNum(updateTime, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The attachment is unboxed as an Integer both here for the preference and again
                // for the broadcast extra.
                TDNewsApplication.mPrefer.setFeedbackUnreadContentCount((Integer) result.getAttach());
                DispatchManager.sendBroadcast(mContext, "com.valrilio.kuaibao.android.action.FEEDBACK_UNREAD_COUNT_UPDATE_ACTION", ((Integer) result.getAttach()).intValue());
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadPic(String fileName, String filePath) {
        // The UploadAvatarResp attached on completion is handed to the view through getImgId
        // before the indicator is hidden.
        mFuture = TDNewsApplication.mNewHttpFuture.uploadPic(fileName, filePath, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                UploadAvatarResp resp = (UploadAvatarResp) result.getAttach();
                getView().getImgId(resp);
                getView().hideLoading();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                // With no network only the indicator is hidden and no toast is shown; the failure
                // toast appears only in onException.
                super.onNetUnavaiable(result);
                getView().hideLoading();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                getView().hideLoading();
                ToastUtil.toast(mContext, R.string.feedback_content_submit_failure_tip);
            }
        });
    }

    /**
     * 上传内容
     */
    public void upLoadContent(String content, String imageId) {
        // content and imageId are sent together. onComplete calls uploadContentComplete without
        // looking at the result attachment.
        mFuture = TDNewsApplication.mNewHttpFuture.feedback(content, imageId, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                getView().showLoading();
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                getView().uploadContentComplete();
                getView().hideLoading();
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                getView().hideLoading();
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                getView().hideLoading();
                ToastUtil.toast(mContext, R.string.feedback_content_submit_failure_tip);
            }
        });
    }
}
