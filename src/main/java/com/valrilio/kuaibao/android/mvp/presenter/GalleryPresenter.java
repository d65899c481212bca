/*
 * Loads a photo-gallery object for GalleryView: first from the local channel data source on a
 * background Bolts task, then from the network. It also fetches the object's dynamic detail data,
 * posts comments and preloads the latest comments. Each network request stores its AgnettyFuture
 * in mFuture and appends it to mFutures, and destroy cancels all of them. initialize, resume and
 * pause do nothing.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.ListUtil;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.cst.enums.ECommentType;
import com.valrilio.kuaibao.android.data.bean.Comment;
import com.valrilio.kuaibao.android.data.bean.ObjectContent;
import com.valrilio.kuaibao.android.data.bean.ObjectDetailDynamic;
import com.valrilio.kuaibao.android.data.bean.req.GetObjectDetailDynamicReq;
import com.valrilio.kuaibao.android.data.bean.resp.SendCommentResp;
import com.valrilio.kuaibao.android.data.source.Injection;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.GalleryView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class GalleryPresenter extends Presenter<GalleryView<ObjectContent>> {

    /**
     * 获取字详情没有网络
     */
    public static final int GALLERY_ERROR_TYPE_NET = -1;

    /**
     * 获取图集详情，页面不存在
     */
    public static final int GALLERY_ERROR_TYPE_NOT_PAGE = 404;

    /**
     * 获取图集详情常规错误
     */
    public static final int GALLERY_ERROR_TYPE_COMMON = 0;

    /**
     * Null-checked before loading; when it is null, gallery returns without doing anything.
     */
    private final Context mContext;
    private AgnettyFuture mFuture;
    /**
     * Each started request is appended here, and entries are removed only by destroy, which
     * cancels them before clearing the list.
     */
    private final List<AgnettyFuture> mFutures = new ArrayList<AgnettyFuture>();

    public GalleryPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    public void gallery(String channelId, final String userId, final String objectId) {
        // -1 can never equal an image list size, so this overload never renders cached content and
        // always loads from the network with the loading indicator.
        gallery(channelId, userId, objectId, -1);
    }

    public void gallery(final String channelId, final String userId, final String objectId, final int imageCount) {
        // A missing id or context ends the call silently, and the view receives no error.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(objectId) || mContext == null) {
            return;
        }

        // The local database read runs off the UI thread, and the continuation runs on the UI
        // thread because it touches the view. onSuccess skips the continuation when the background
        // read fails, so in that case nothing is loaded.
        Task.callInBackground(new Callable<ObjectContent>() {
            @Override
            public ObjectContent call() throws Exception {
                ObjectContent objectContent = loadObjectContentFromLocal(userId, objectId);
                return objectContent;
            }
        }).onSuccess(new Continuation<ObjectContent, Void>() {
            @Override
            public Void then(Task<ObjectContent> task) throws Exception {
                ObjectContent objectContent = task.getResult();
                // Cached content is used only when it has images and exactly imageCount of them.
                // For example, imageCount 8 with 8 cached images renders at once and then
                // refreshes without showing anything, while 7 cached images trigger a visible
                // remote load.
                if(objectContent == null ||
                        (!ListUtil.isNotEmpty(objectContent.getImages()) || objectContent.getImages().size() != imageCount)) {
                    loadObjectContentFromRemote(channelId, objectId, true);
                } else {
                    getView().renderData(objectContent);
                    loadObjectContentFromRemote(channelId, objectId, false);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private ObjectContent loadObjectContentFromLocal(final String userId, final String objectId) {
        if (mContext == null) {
            return null;
        }

        ObjectContent objectContent = Injection.provideChannelDataSource(mContext).getObjectDetailById(userId, objectId);
        return objectContent;
    }

    private void loadObjectContentFromRemote(String channelId, String objectId, final boolean isShow) {
        // isShow decides whether this request drives the view. When it is false, every callback
        // except onNetUnavaiable only passes through to the base listener, so the cached render is
        // left untouched.
        mFuture = TDNewsApplication.mNewHttpFuture.getGallery(channelId, objectId, new TDNewsFutureListener(mContext) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                if (isShow) {
                    getView().showLoading();
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                if (isShow) {
                    if(result != null && result.getAttach() != null) {
                        getView().renderData((ObjectContent) result.getAttach());
                    } else {
                        getView().galleryLoadErr(GALLERY_ERROR_TYPE_COMMON);
                    }
                }
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                if (isShow) {
                    if (result != null && result.getAttach() != null) {
                        ObjectContent oc = (ObjectContent) result.getAttach();
                        // The exception result may carry an ObjectContent whose errorCode is
                        // forwarded as the error type; without that attachment the common error
                        // type is used.
                        getView().galleryLoadErr(oc.errorCode);
                    } else {
                        getView().galleryLoadErr(GALLERY_ERROR_TYPE_COMMON);
                    }
                }

                super.onException(result);
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                // super is called only when isShow is true, so a background refresh with no
                // network has no effect at all.
                if (isShow) {
                    super.onNetUnavaiable(result);
                    getView().galleryLoadErr(GALLERY_ERROR_TYPE_NET);
                }
            }

            @Override
            public void onFinish() {
                if (isShow) {
                    getView().hideLoading();
                }
                super.onFinish();
            }
        });
        // Kept so that destroy can cancel this request.
        mFutures.add(mFuture);
    }


    /**
     * 获取地顶赞踩的接口
     */
    public final void getObjectDetailDynamic(String objectId, String mChannelId) {
        // Nothing is requested when the device is offline or the id is empty, and no view callback
        // reports the skipped load.
        if (mContext != null && !TextUtils.isEmpty(objectId) && NetworkUtil.isNetAvailable(mContext)) {
            GetObjectDetailDynamicReq req = new GetObjectDetailDynamicReq();
            req.setId(objectId);
            req.setTuji(true);
            mFuture = TDNewsApplication.mNewHttpFuture.objectDetailDynamic(mChannelId, false, req, new TDNewsFutureListener(mContext) {
                @Override
                public void onComplete(AgnettyResult result) {
                    if (result != null && result.getAttach() != null) {
                        // 将点赞踩分享信息显示在页面上
                        getView().dynamicLoadSucc((ObjectDetailDynamic) result.getAttach());
                    }
                    super.onComplete(result);
                }
            });
            mFutures.add(mFuture);
        }
    }

    /**
     * 发表评论
     */
    public final void replyComment(String objId, String comment) {
        // The listener gets the application context instead of the presenter's context. Only a
        // response with code 200 reaches the view; other codes and empty results produce no
        // callback.
        mFuture = TDNewsApplication.mNewHttpFuture.objectComment(objId, comment, "", new TDNewsFutureListener(mContext.getApplicationContext()) {
            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
            }

            @Override
            public void onComplete(AgnettyResult result) {
                if (result != null && result.getAttach() != null) {
                    SendCommentResp resp = (SendCommentResp) result.getAttach();
                    if (resp != null) {
                        if (resp.getCode() == 200) {
                            getView().commitCommentSucc(resp.getData());
                        }
                    }
                }
                super.onComplete(result);
            }
        });
        mFutures.add(mFuture);
    }

    /**
     * 预加载最新评论
     */
    public void getPreComments(String channelId, String id, int page) {
        // Preloading always requests 15 comments of the LATEST type with isPush false.
        getComments(channelId, false, id, page, 15, ECommentType.LATEST.getType());
    }

    /**
     * 获取评论
     */
    private void getComments(final String mChannelId, final boolean isPush, final String objId,
                             final int page, final int pageSize,
                             final int commentType) {
        if (mContext != null && NetworkUtil.isNetAvailable(mContext)) {
            mFuture = TDNewsApplication.mNewHttpFuture.objectComments(mChannelId, isPush, objId, page, pageSize, commentType, new TDNewsFutureListener(mContext) {
                @Override
                public void onComplete(AgnettyResult result) {
                    // The attachment is passed to preLoadComments without a null check, so an
                    // empty result reaches the view as null.
                    List<Comment> list = (List<Comment>) result.getAttach();
                    getView().preLoadComments(list);
                    super.onComplete(result);
                }
            });
            mFutures.add(mFuture);
        }
    }

    /**
     * Every future started by this presenter is cancelled.
     */
    @Override
    public void destroy() {
        // After any request mFuture is also the last entry in this list, so the second block
        // mostly drops the reference.
        for (AgnettyFuture future : mFutures) {
            if (future != null) {
                future.cancel();
            }
        }
        mFutures.clear();
        if (mFuture != null) {
            mFuture.cancel();
            mFuture = null;
        }
    }
}
