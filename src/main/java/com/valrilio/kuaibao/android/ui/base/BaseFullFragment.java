/*
 * Wraps a subclass's pages in a shared base layout made of a content frame and, when mNetOption is
 * set, an overlay holding a spinner, a retry text and a custom-loading image. initBaseViews builds
 * this tree and returns it as the fragment's root. After that, setContentView adds subclass views
 * into the frame, and findViewById searches inside that frame. The show and hide methods switch
 * visibility between the frame and the overlay, so the page shows either its content or a loading
 * or retry state. A tap on the retry text is passed to the listener set with setOnRetryListener.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.base.R;

public abstract class BaseFullFragment extends BaseFragment implements View.OnClickListener{

    private FrameLayout mFlRoot;

    private RelativeLayout mErrLayout;

    private ProgressBar mPbLoading;

    private TextView mTvRetry;

    private ImageView mCustomLoading;

    private OnRetryListener mRetryListener;

    @Override
    protected View initBaseViews() {
        // Inflated with no parent; the caller uses the returned view as the fragment's root.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base, null);

        mFlRoot = (FrameLayout) view.findViewById(R.id.fragment_base_id_content);

        // The overlay fields are assigned only on this path and stay null otherwise, which is why
        // every show and hide method checks the same flag.
        if (mNetOption) {
            ViewStub netStub  = (ViewStub) view.findViewById(R.id.fragment_base_id_net);
            // The stub's children exist only after it is inflated, so the lookups below must come
            // after this call.
            netStub.inflate();
            mErrLayout = (RelativeLayout) view.findViewById(R.id.id_errLayout);
            mPbLoading = (ProgressBar) view.findViewById(R.id.base_net_id_progress);
            mTvRetry = (TextView) view.findViewById(R.id.base_net_id_retry);
            mCustomLoading = (ImageView) view.findViewById(R.id.base_net_id_custom_loading);
            // The overlay starts hidden, so the content frame is what shows first.
            mErrLayout.setVisibility(View.GONE);
            mTvRetry.setOnClickListener(this);
        }
        return view;
    }

    /**
     * Hides the content and the spinner, and leaves only the retry text visible in the overlay.
     */
    public void showRetry() {
        if (mNetOption) {
            mErrLayout.setVisibility(View.VISIBLE);
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetry() {
        if (mNetOption) {
            mErrLayout.setVisibility(View.GONE);
            mFlRoot.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        // Shows the overlay with the spinner and hides the retry text. hideLoading or hideRetry
        // brings the content back.
        if (mNetOption) {
            mErrLayout.setVisibility(View.VISIBLE);
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载
     */
    public void hideLoading() {
        if (mNetOption) {
            mFlRoot.setVisibility(View.VISIBLE);
            mErrLayout.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义加载动画
     * @param drawable
     */
    public void showCustomLoading(AnimationDrawable drawable) {
        // Only the animation is visible in the overlay while it runs. It keeps running until
        // hideCustomLoading stops it.
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            mCustomLoading.setVisibility(View.VISIBLE);
            mCustomLoading.setImageDrawable(drawable);
            mCustomLoading.setVisibility(View.VISIBLE);
            drawable.start();
        }
    }

    /**
     * 隐藏自定义加载动画
     */
    public void hideCustomLoading() {
        if (mNetOption) {
            // Stops the animation and hides the overlay only if an image was ever set. The content
            // frame is shown again in either case.
            if (mCustomLoading != null && mCustomLoading.getDrawable() != null) {
                if (mCustomLoading.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) mCustomLoading.getDrawable()).stop();
                }
                mErrLayout.setVisibility(View.GONE);
                mCustomLoading.setVisibility(View.GONE);
            }
            mFlRoot.setVisibility(View.VISIBLE);
        }
    }

    public void setContentView(int layoutResId) {
        // Ids of 0 or below add nothing. Each call appends another child to the frame instead of
        // replacing the one added before.
        if (layoutResId > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
            mFlRoot.addView(view);
        }
    }

    public void setContentView(View view) {
        if (view != null) {
            mFlRoot.addView(view);
        }
    }

    /**
     * Looks only inside the content frame's subtree. mFlRoot is null until initBaseViews has run.
     */
    public View findViewById(int id) {
        return mFlRoot.findViewById(id);
    }

    /**
     * When the back stack is empty, the hosting activity is finished. Otherwise the top back-stack
     * entry is popped, which returns to the previous fragment.
     */
    protected void finishFgt() {
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            getBaseFragmentActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // The id check means only the retry text can trigger a retry through this listener.
        if (v.getId() == R.id.base_net_id_retry) {
            retry();
        }
    }

    private void retry() {
        // With no listener set, a retry tap does nothing.
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
