/*
 * Gives activities a base layout with a content frame and, when the inherited mNetOption flag is
 * set, a block holding a progress bar, a custom animation image and retry text. Subclass
 * setContentView calls are redirected into the frame. The show and hide methods swap the frame
 * against those net views. A tap on the retry text reaches the OnRetryListener registered through
 * setOnRetryListener.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valrilio.kuaibao.android.base.R;

/**
 * activity基类
 * 1.初始化基础UI及网络控制项
 * 2.处理重试点击
 */
public abstract class BaseFullActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 页面内容容器
     */
    private FrameLayout mFlRoot;

    /**
     * 网络控制项
     */
    private ProgressBar mPbLoading;
    private ImageView mCustomLoading;
    private TextView mTvRetry;

    private OnRetryListener mRetryListener;
    private int mNetRetryId;

    @Override
    protected void initBaseViews() {
        // super.setContentView is required because this class's own setContentView adds into
        // mFlRoot, which is only assigned on the next line.
        super.setContentView(R.layout.activity_base);
        mFlRoot = (FrameLayout) findViewById(R.id.base_id_content);
        // The net views are inflated and assigned only here, so mNetOption must already be true
        // when this runs. Every later net method checks it again.
        if (mNetOption) {
            final ViewStub viewStub = (ViewStub) findViewById(R.id.base_id_net);
            viewStub.inflate();
            mPbLoading = (ProgressBar) findViewById(R.id.base_net_id_progress);
            mCustomLoading = (ImageView) findViewById(R.id.base_net_id_custom_loading);
            mTvRetry = (TextView) findViewById(R.id.base_net_id_retry);
            mTvRetry.setOnClickListener(this);
        }
    }

    /**
     * 显示重试项, 隐藏内容
     *
     */
    public void showRetry() {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetry() {
        if (mNetOption) {
            mFlRoot.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (mNetOption) {
            mFlRoot.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.GONE);
        }
    }

    public void showCustomLoading(AnimationDrawable drawable) {
        // This hides the content, the spinner and the retry text, then shows the given animation
        // and starts it. Pair it with hideCustomLoading to stop the animation.
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.GONE);
            mCustomLoading.setVisibility(View.VISIBLE);
            mCustomLoading.setImageDrawable(drawable);
            mCustomLoading.setVisibility(View.VISIBLE);
            drawable.start();
        }
    }

    public void hideCustomLoading() {
        if (mNetOption) {
            // Only an AnimationDrawable is stopped; any other drawable is just hidden.
            if (mCustomLoading.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mCustomLoading.getDrawable()).stop();
            }
            mCustomLoading.setVisibility(View.GONE);
            mFlRoot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Ids of 0 or less are ignored. Each valid call adds another child to the frame rather
        // than replacing earlier content.
        if (layoutResID > 0) {
            View view = LayoutInflater.from(this).inflate(layoutResID, null);
            mFlRoot.addView(view);
        }
    }

    @Override
    public void setContentView(View view) {
        if (view != null) {
            mFlRoot.addView(view);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the retry text is handled, and calling the listener is optional.
        if (view.getId() == R.id.base_net_id_retry) {
            retry();
        }
    }

    private void retry() {
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    public void setNetRetryId(int mNetRetryId) {
        this.mNetRetryId = mNetRetryId;
    }

    public interface OnRetryListener {

        void onRetry();
    }
}
