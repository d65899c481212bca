/*
 * Builds a shared dialog shell in which initBaseViews inflates a base layout. Its content frame,
 * optional title, single or double button bar and optional loading and retry block are filled on
 * demand. Subclass content goes into the frame because setContentView and findViewById are
 * redirected there. Button and retry clicks all arrive at onClick, which routes them by view id to
 * the listener registered for that slot and does nothing when none is set. Night mode is read once
 * in the constructor and picks the colors and backgrounds that later calls apply.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeno.android.agnetty.base.ui.AbsDialog;
import com.torbeno.android.agnetty.utils.DeviceUtil;
import com.valrilio.kuaibao.android.BaseApplication;
import com.valrilio.kuaibao.android.base.R;

/**
 * 公用对话框
 */
public abstract class BaseDialog extends AbsDialog implements View.OnClickListener {

    protected Context mContext;
    /**
     * This is read once at construction, so switching night mode later does not change the value
     * this dialog uses.
     */
    protected boolean mIsNight;

    /**
     * 根布局
     */
    private View mDlgView;
    /**
     * 网络控制项
     */
    protected boolean mNetOption;
    /**
     * This and mTvRetry are assigned only when mNetOption is true during initBaseViews, and every
     * method that touches them checks mNetOption first.
     */
    private ProgressBar mPbLoading;
    private TextView mTvRetry;
    /**
     * dialog自身子布局主容器
     */
    private FrameLayout mFlRoot;
    /**
     * 头部布局容器
     */
    private ViewStub mViewTop;
    private TextView mTvTitle;
    private Button mBtnLeft;
    private Button mBtnRight;
    /**
     * 底部单按钮容器
     */
    private ViewStub mViewSingleBottom;
    private Button mBtnSingle;
    /**
     * 底部双按钮容器
     */
    private ViewStub mViewDoubleBottom;
    private OnRetryListener mRetryListener;
    private OnLeftListener mLeftListener;
    private OnRightListener mRightListener;
    private OnSingleListener mSingleListener;

    public BaseDialog(Context context) {
        this(context, R.style.common_dialog_theme);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mIsNight = BaseApplication.mPrefer.isNight();
    }

    @Override
    protected void initBaseViews() {
        LayoutInflater inflater = this.getLayoutInflater();
        View baseView = inflater.inflate(R.layout.dialog_base, null);
        // super.setContentView is needed here because this class's own setContentView only adds
        // views into mFlRoot, which is not yet assigned.
        super.setContentView(baseView);
        setCanceledOnTouchOutside(false);

        // Lookups go through baseView rather than this.findViewById, which is overridden to search
        // only mFlRoot and could not be used while mFlRoot is still null.
        mDlgView = baseView.findViewById(R.id.id_dlgView);
        mFlRoot = (FrameLayout) baseView.findViewById(R.id.dialog_base_id_root);
        mViewTop = (ViewStub) baseView.findViewById(R.id.dialog_base_id_top);
        mViewSingleBottom = (ViewStub) baseView.findViewById(R.id.dialog_base_id_single);
        mViewDoubleBottom = (ViewStub) baseView.findViewById(R.id.dialog_base_id_double);
        // The loading and retry stub is inflated only if setNetOption(true) was called before this
        // method runs, because this is the only place those views are assigned.
        if (mNetOption) {
            final ViewStub viewStub = (ViewStub) baseView.findViewById(R.id.dialog_base_id_net);
            viewStub.inflate();
            mPbLoading = (ProgressBar) baseView.findViewById(R.id.base_net_id_progress);
            mTvRetry = (TextView) baseView.findViewById(R.id.base_net_id_retry);
            mTvRetry.setOnClickListener(this);
        }

        mDlgView.setBackgroundResource(mIsNight ? R.color.color_252525 : R.color.common_white);
    }

    @Override
    public void show() {
        // The window size is adjusted after super.show() so that the new attributes are applied to
        // the window being shown.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 90% of the device width truncated to an int, so 1080 px gives 972, and the
        // height wraps the content.
        params.width = (int) (DeviceUtil.getDevice(mContext).getWidth() * 0.9);

        window.setAttributes(params);

    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id, and only the left, right, single and retry ids are
        // handled. Each handler calls its listener only when one has been set.
        if (view.getId() == R.id.dialog_double_bottom_id_left) {
            onLeft();
        } else if (view.getId() == R.id.dialog_double_bottom_id_right) {
            onRight();
        } else if (view.getId() == R.id.dialog_single_bottom_id_middle) {
            onSingle();
        } else if (view.getId() == R.id.base_net_id_retry) {
            retry();
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        // Resource ids of 0 or less are ignored. Each valid call adds another child to mFlRoot, so
        // repeated calls stack views rather than replace them.
        if (layoutResID > 0) {
            View view = LayoutInflater.from(mContext).inflate(layoutResID, null);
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
    public View findViewById(int id) {
        // This searches only the subtree under mFlRoot, which holds the views added through
        // setContentView.
        return mFlRoot.findViewById(id);
    }

    /**
     * 设置是否需要网络控制项
     *
     * @param option
     */
    public void setNetOption(boolean option) {
        mNetOption = option;
    }

    public void showRetry() {
        // This hides both the content and the spinner and shows only the retry text. It does
        // nothing when the net option is off.
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    public void hideRetry() {
        // This restores the content and hides the retry text but leaves the spinner's visibility
        // untouched.
        if (mNetOption) {
            mFlRoot.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    public void showLoading() {
        // This swaps the content for the spinner and also hides any retry text.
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


    /**
     * 头部title
     *
     * @param title
     */
    public void showTitle(String title) {
        // ViewStub.inflate may run only once, so the null check on mTvTitle decides between the
        // first inflation and re-showing the already inflated stub.
        if (mTvTitle == null) {
            View view = mViewTop.inflate();
            mTvTitle = (TextView) view.findViewById(R.id.dialog_top_id_title);
        } else {
            mViewTop.setVisibility(View.VISIBLE);
        }

        mTvTitle.setText(title);
        // The title text is white in night mode and black otherwise.
        mTvTitle.setTextColor(mIsNight ? ContextCompat.getColor(mContext, R.color
                .common_white) : ContextCompat
                .getColor(mContext, R.color.common_black));

    }

    public void showTitle(int resTitle) {
        // Resource ids of 0 or less are skipped, so showTitle(0) changes nothing.
        if (resTitle > 0) {
            showTitle(mContext.getString(resTitle));
        }
    }


    public void hideTitle() {
        // Before the first showTitle call there is nothing inflated to hide.
        if (mTvTitle != null) {
            mViewTop.setVisibility(View.GONE);
        }
    }


    public void showDouble(String left, String right) {
        // mBtnLeft serves as the inflated flag for the double bar, and both buttons are wired to
        // onClick on the first inflation only.
        if (mBtnLeft == null) {
            View view = mViewDoubleBottom.inflate();
            mBtnLeft = (Button) view.findViewById(R.id.dialog_double_bottom_id_left);
            mBtnRight = (Button) view.findViewById(R.id.dialog_double_bottom_id_right);
            mBtnLeft.setOnClickListener(BaseDialog.this);
            mBtnRight.setOnClickListener(this);
        } else {
            mViewDoubleBottom.setVisibility(View.VISIBLE);
        }
        // The single and double bars are mutually exclusive. Setting the single stub to GONE does
        // nothing harmful if it was never inflated, because a ViewStub set to GONE does not
        // inflate.
        mViewSingleBottom.setVisibility(View.GONE);

        mBtnLeft.setText(left);
        mBtnRight.setText(right);

        // The left button's text is light gray at night and dark gray by day, and both buttons
        // take the current mode's rectangle background.
        mBtnLeft.setTextColor(mIsNight ? ContextCompat.getColor(mContext, R.color
                .color_c7c7c7) : ContextCompat.getColor(mContext, R.color.common_gray_666));

        mBtnLeft.setBackgroundResource(mIsNight ? R.drawable.common_black_rect_btn : R.drawable
                .common_white_rect_btn);
        mBtnRight.setBackgroundResource(mIsNight ? R.drawable.common_black_rect_btn : R.drawable
                .common_white_rect_btn);
    }

    public void showDouble(int resLeft, int resRight) {
        // Both ids must be positive; otherwise neither button's text changes.
        if (resLeft > 0 && resRight > 0) {
            showDouble(mContext.getString(resLeft), mContext.getString(resRight));
        }
    }

    public void hideDouble() {
        if (mBtnLeft != null) {
            mViewDoubleBottom.setVisibility(View.GONE);
        }
    }

    public void setOnDoubleListener(OnLeftListener leftListener, OnRightListener rightListener) {
        this.mLeftListener = leftListener;
        this.mRightListener = rightListener;
    }

    public void showSingle(String single) {
        // This uses the same lazy inflation as the double bar, keyed on mBtnSingle.
        if (mBtnSingle == null) {
            View view = mViewSingleBottom.inflate();
            mBtnSingle = (Button) view.findViewById(R.id.dialog_single_bottom_id_middle);
            mBtnSingle.setOnClickListener(this);
        } else {
            mViewSingleBottom.setVisibility(View.VISIBLE);
        }
        // Showing the single button hides the double bar.
        mViewDoubleBottom.setVisibility(View.GONE);

        mBtnSingle.setText(single);

        mBtnSingle.setTextColor(mIsNight ? ContextCompat.getColor(mContext, R.color
                .color_c7c7c7) : ContextCompat.getColor(mContext, R.color.common_gray_666));

        mBtnSingle.setBackgroundResource(mIsNight ? R.drawable.common_black_rect_btn : R.drawable
                .common_white_rect_btn);

    }

    public void showSingle(int resSingle) {
        if (resSingle > 0) {
            showSingle(mContext.getString(resSingle));
        }
    }

    public void hideSingle() {
        if (mBtnSingle != null) {
            mViewSingleBottom.setVisibility(View.GONE);
        }
    }

    public void setOnSingleListener(OnSingleListener listener) {
        this.mSingleListener = listener;
    }

    public void setMessage(String message) {
        // Each call builds a new 16sp TextView and adds it to the content frame, so calling it
        // twice shows two messages.
        final TextView tvContent = new TextView(mContext);
        tvContent.setText(message);
        tvContent.setTextColor(mContext.getResources().getColor(R.color.common_normal_gray));
        tvContent.setTextSize(16);
        setContentView(tvContent);
    }

    public void setMessage(int resTxt) {
        if (resTxt > 0) {
            setMessage(mContext.getString(resTxt));
        }
    }

    private void onLeft() {
        if (mLeftListener != null) {
            mLeftListener.onLeft();
        }
    }

    private void onRight() {
        if (mRightListener != null) {
            mRightListener.onRight();
        }
    }

    private void onSingle() {
        if (mSingleListener != null) {
            mSingleListener.onSingle();
        }
    }

    private void retry() {
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    /**
     * 重试
     *
     * @see BaseDialog#setOnRetryListener(OnRetryListener)
     */
    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * 双按钮左
     *
     * @see BaseDialog#setOnDoubleListener(OnLeftListener, OnRightListener)
     */
    public interface OnLeftListener {
        void onLeft();
    }

    /**
     * 双按钮右
     *
     * @see BaseDialog#setOnDoubleListener(OnLeftListener, OnRightListener)
     */
    public interface OnRightListener {
        void onRight();
    }

    /**
     * 单按钮
     *
     * @see BaseDialog#setOnSingleListener(OnSingleListener)
     */
    public interface OnSingleListener {
        void onSingle();
    }
}
