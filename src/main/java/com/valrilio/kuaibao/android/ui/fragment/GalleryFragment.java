/*
 * Shows one zoomable image whose URL comes from the fragment arguments, loading it lazily the
 * first time the page becomes visible. On later visibility it reloads only if the earlier load did
 * not succeed. That success state is kept as a Boolean tag on `mPhotoView`: false before and
 * during a load and after a failure, true after completion or when the memory cache already holds
 * the bitmap. The load listener toggles the progress bar. On failure it shows an error stub with a
 * retry button, and while the page is visible it posts `HomeItemEvent` action 50. Tapping the
 * photo posts action 19.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torbeno.android.agnetty.utils.NetworkUtil;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.event.HomeItemEvent;
import com.valrilio.kuaibao.android.ui.fragment.base.BaseLazyFragment;
import com.valrilio.kuaibao.android.utils.BitmapUtil;
import com.valrilio.kuaibao.android.v2.R;
import com.wanews.ctv.imageload.ImageLoadUtil;

import de.greenrobot.event.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单张图片界面
 */
public class GalleryFragment extends BaseLazyFragment {

    private PhotoView mPhotoView;
    /**
     * Stays null until `onFirstUserVisible` reads it from the arguments.
     */
    private String mImageUrl;
    private ProgressBar mProgress;
    private ViewStub mErrorLayout;
    private TextView mErrorDesc;
    private Button mRetryBtn;
    private static final String IMAGE_URL = "image_url";

    /**
     * 设置传递进来的数据
     *
     * @param imageUrl
     */
    public static GalleryFragment newInstance(String imageUrl) {
        // The URL goes into the arguments bundle, so it is available again if the fragment is
        // recreated from that bundle.
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IMAGE_URL, imageUrl);
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_gallery);
    }

    @Override
    protected void initViews() {
        // `mErrorDesc` and `mRetryBtn` are found here while the stub may not be inflated yet; the
        // failure handler looks them up again.
        mErrorLayout = (ViewStub) findViewById(R.id.id_errorLayout);
        mErrorDesc = (TextView) findViewById(R.id.id_errorDesc);
        mRetryBtn = (Button) findViewById(R.id.id_retryBtn);
        mPhotoView = (PhotoView) findViewById(R.id.gallery_photo);
        mProgress = (ProgressBar) findViewById(R.id.gallery_progress);
        // Starts as "not loaded", so the tag read in `onUserVisible` is a Boolean from the start.
        mPhotoView.setTag(false);
        initListener();
    }

    private void initListener() {
        mPhotoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                EventBus.getDefault().post(new HomeItemEvent().setAction(19));
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
        // The URL is read at first visibility rather than at creation, matching the lazy load.
        mImageUrl = getArguments().getString(IMAGE_URL);
        loadImg();
    }

    @Override
    protected void onUserVisible() {

        // A memory-cache hit under the URL key marks the image as loaded, so the check below skips
        // a reload.
        Bitmap bmp = ImageLoader.getInstance().getMemoryCache().get(mImageUrl);
        if (bmp != null) {
            // 缓存中已经有了图片，则更新加载标志位
            mPhotoView.setTag(true);
        }
        // 图片尚未加载成功时重新加载
        if (mPhotoView != null && mPhotoView.getTag() != null && !(Boolean) mPhotoView.getTag() && !TextUtils.isEmpty(mImageUrl)) {
            loadImg();
        }
    }

    @Override
    protected void onFirstUserInvisible() {
        //第一次不可见的时候
    }

    @Override
    protected void onUserInvisible() {
        //用户不可见的时候隐藏错误布局
        if (isAdded()) {
            // The `isAdded` check keeps this from touching views of a fragment that is not
            // attached.
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载图片
     */
    private void loadImg() {
        // A blank or null URL does nothing, so the flag keeps its current value.
        if (StringUtil.isNotBlank(mImageUrl)) {
            ImageLoader.getInstance().displayImage(mImageUrl, mPhotoView, ImageLoadUtil.mImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    displayProgress();
                    // Cleared at start so that a load interrupted before completing still counts
                    // as not loaded.
                    mPhotoView.setTag(false);
                    if (isAdded() && getUserVisibleHint()) {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    try {
                        // Action 50 is posted here without an object; on completion it carries a
                        // bitmap of the view. Any exception is printed and swallowed so the
                        // listener still finishes.
                        if (mAct != null && !mAct.isFinishing() && isAdded() && getUserVisibleHint()) {
                            EventBus.getDefault().post(new HomeItemEvent().setAction(50));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    dismissProgress();
                    // Set before posting, so a later `onUserVisible` will not reload this image.
                    mPhotoView.setTag(true);
                    try {
                        if (mAct != null && !mAct.isFinishing() && isAdded() && getUserVisibleHint()) {
                            // The attached object is a bitmap built from `mPhotoView` by
                            // `BitmapUtil.createViewBitmap` after the image is shown.
                            EventBus.getDefault().post(new HomeItemEvent().setAction(50).setObject(BitmapUtil.createViewBitmap(mPhotoView)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    dismissProgress();
                    mPhotoView.setTag(false);
                    if (mAct != null && !mAct.isFinishing() && isAdded() && getUserVisibleHint()) {
                        // Making the `ViewStub` visible inflates its layout, which is why the
                        // views inside it are looked up again below.
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorDesc = (TextView) findViewById(R.id.id_errorDesc);
                        // Picks between the two error strings depending on whether `NetworkUtil`
                        // reports a network connection.
                        if (NetworkUtil.isNetAvailable(getActivity())) {
                            mErrorDesc.setText(R.string.gallery_net_error);
                        } else {
                            mErrorDesc.setText(R.string.gallery_net_conn_error);
                        }
                        mRetryBtn = (Button) findViewById(R.id.id_retryBtn);
                        // Each failure installs a new listener that replaces the old one; retrying
                        // restarts the whole load, including the progress bar and the flag.
                        mRetryBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadImg();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The null checks cover listener calls made before `initViews` has found the progress bar.
     */
    private void dismissProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    private void displayProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }
}
