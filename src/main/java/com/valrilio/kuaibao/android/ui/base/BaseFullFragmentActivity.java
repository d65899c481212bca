/*
 * Gives an activity a shared base layout: a content frame plus, when mNetOption is set, an overlay
 * with a spinner, retry text and custom-loading image that the show and hide methods swap against
 * the content. setContentView is overridden so subclass layouts are added into the frame instead
 * of replacing the window content. The class also reports analytics: AnalyticsTools opens a
 * session in onStart and ends it in onStop, and events are wrapped in a WEventLog and posted on
 * the default EventBus. One ProgressDialog serves all blocking loading messages and is rebuilt
 * only when the message text changes.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrilio.kuaibao.android.analytics.AnalyticsTools;
import com.valrilio.kuaibao.android.analytics.IAnalytics;
import com.valrilio.kuaibao.android.base.R;
import com.valrilio.kuaibao.android.cst.enums.EAnalyticsSource;
import com.valrilio.kuaibao.android.event.WEventLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFullFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, IAnalytics {

    private FrameLayout mFlRoot;

    private RelativeLayout mErrLayout;

    private ProgressBar mPbLoading;

    private TextView mTvRetry;

    private ImageView mCustomLoading;

    private OnRetryListener mRetryListener;

    /**
     * The single blocking dialog. It is kept after dismissal and reused while its message stays
     * the same.
     */
    protected ProgressDialog mHorizontalLoading;

    /**
     * Cancelable flag applied when the dialog is next created. A dialog that is only shown again
     * keeps the flag it was built with.
     */
    private boolean mIsBackDismiss;

    /**
     * Message of the last requested dialog. It decides whether to show the existing dialog again
     * or build a new one.
     */
    private String mloadingStr;

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
        AnalyticsTools.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTools.onEndSession(this);
    }

    @Override
    public void onEvent(Context context, String eventId, boolean both, Map<String, String>... maps) {
        // The both flag and any maps passed in are not forwarded. The event goes to the other
        // overload with one empty attribute map keyed by the FLURRY source name.
        onEvent(context, eventId, new HashMap<String, Map<String, String>>() {{
            put(EAnalyticsSource.FLURRY.getName(), new HashMap<String, String>() {

            });
        }}
        );
    }

    @Override
    public void onEvent(Context context, String eventId, Map<String, Map<String, String>> map) {
        // Nothing is logged here directly. The event is posted on the default EventBus for
        // whichever subscriber handles WEventLog.
        WEventLog eventLog = new WEventLog(context, eventId, map);
        EventBus.getDefault().post(eventLog);
    }

    @Override
    protected void initBaseViews() {
        // super.setContentView is needed because this class's own setContentView adds into
        // mFlRoot, which is still null at this point.
        super.setContentView(R.layout.activity_base);

        // This lookup works because the base layout was set on the window just above.
        mFlRoot = (FrameLayout) findViewById(R.id.base_id_content);

        // The overlay views are looked up and stored only on this path, so every method that uses
        // them checks mNetOption first.
        if (mNetOption) {
            ViewStub netStub  = (ViewStub) findViewById(R.id.base_id_net);
            netStub.inflate();
            mErrLayout = (RelativeLayout) findViewById(R.id.id_errLayout);
            mPbLoading = (ProgressBar) findViewById(R.id.base_net_id_progress);
            mTvRetry = (TextView) findViewById(R.id.base_net_id_retry);
            mCustomLoading = (ImageView) findViewById(R.id.base_net_id_custom_loading);
            mErrLayout.setVisibility(View.GONE);
            mTvRetry.setOnClickListener(this);
        }
    }


    @Override
    protected void setupColorful() {
        //无需换肤作用
    }

    /**
     * 显示重试
     */
    public void showRetry() {
        // Makes the error layout visible so the retry text is seen.
        if (mNetOption) {
            // Unlike the overloads below that take a message, this one also hides the
            // custom-loading image.
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mCustomLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 带有信息提示内容，比如无网络
     * @param retryStr
     */
    public void showRetry(String retryStr) {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            // Replaces the retry text. A later call to showRetry() with no message keeps showing
            // this text, because that method never sets it.
            mTvRetry.setText(retryStr);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 带有信息提示内容，比如无网络
     * @param retryRes
     */
    public void showRetry(int retryRes) {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            // retryRes is a string resource id, resolved by TextView.setText(int).
            mTvRetry.setText(retryRes);
            mTvRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 带有信息提示内容,进入动画
     * @param retryStr
     * @param isAnim
     */
    public void showRetry(String retryStr, boolean isAnim) {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            mTvRetry.setText(retryStr);
            mTvRetry.setVisibility(View.VISIBLE);
            if (isAnim) {
                // Fades the retry text from fully transparent to opaque over 460 ms. setAnimation
                // schedules the fade for the view's next draw rather than starting it at once.
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(460);
                mTvRetry.setAnimation(animation);
            }
        }
    }

    /**
     * 带有信息提示内容,进入动画
     * @param retryRes
     * @param isAnim
     */
    public void showRetry(int retryRes, boolean isAnim) {
        if (mNetOption) {
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            mTvRetry.setText(retryRes);
            mTvRetry.setVisibility(View.VISIBLE);
            if (isAnim) {
                // Same 460 ms fade as the String overload.
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(460);
                mTvRetry.setAnimation(animation);
            }
        }
    }

    /**
     * 隐藏重试
     */
    public void hideRetry() {
        if (mNetOption) {
            // Brings the content back. The spinner's visibility is left as it was.
            mFlRoot.setVisibility(View.VISIBLE);
            mErrLayout.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    /**
     * 设置重试监听
     * @param listener
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        if (mNetOption) {
            // Also hides the custom-loading image, so the spinner is the only loading indicator on
            // screen.
            mFlRoot.setVisibility(View.GONE);
            mCustomLoading.setVisibility(View.GONE);
            mErrLayout.setVisibility(View.VISIBLE);
            mPbLoading.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载
     */
    public void hideLoading() {
        if (mNetOption) {
            // The retry text and the custom image are not touched here. They keep their current
            // state until the overlay is shown again.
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
        if (mNetOption) {
            // Only the overlay's children are switched here; the visibility of mErrLayout itself
            // is left as it is.
            mFlRoot.setVisibility(View.GONE);
            mPbLoading.setVisibility(View.GONE);
            mTvRetry.setVisibility(View.GONE);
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
            // getDrawable can be null or a different drawable type. instanceof is false for null,
            // so stop is called only on an AnimationDrawable.
            if (mCustomLoading.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mCustomLoading.getDrawable()).stop();
            }
            mCustomLoading.setVisibility(View.GONE);
            mFlRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    protected void showHorizontalLoading(String msg, boolean isBackDismiss) {
        // Stored before the call, because the helper reads it when it creates the dialog.
        mIsBackDismiss = isBackDismiss;
        showHorizontailLoadingToParam(msg, null);
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    protected void showHorizontalLoading(int msg, boolean isBackDismiss) {
        mIsBackDismiss = isBackDismiss;
        // The string resource is resolved to text first, so both overloads compare messages the
        // same way.
        showHorizontailLoadingToParam(getString(msg), null);
    }

    /**
     * 带有水平加载条
     * @param msg
     * @param isBackDismiss
     */
    protected void showHorizontalLoading(String msg, boolean isBackDismiss, final DialogInterface.OnCancelListener cancelListener) {
        mIsBackDismiss = isBackDismiss;
        showHorizontailLoadingToParam(msg, cancelListener);
    }

    private void showHorizontailLoadingToParam(String msg, final DialogInterface.OnCancelListener cancelListener) {
        // A new dialog is built when none exists or the message differs from the last one. If the
        // message is the same, the existing dialog is only shown again when it is hidden. Example:
        // "Saving" followed by "Uploading" dismisses the first dialog and creates a second, while
        // "Saving" twice keeps one dialog.
        if (mHorizontalLoading == null || !mloadingStr.equals(msg)) {
            if (mHorizontalLoading != null) {
                mHorizontalLoading.dismiss();
            }
            // Indeterminate dialog with no title. mIsBackDismiss is passed as the cancelable flag,
            // so when it is true the back key can cancel the dialog and call cancelListener.
            mHorizontalLoading = ProgressDialog.show(this,null,msg,true,mIsBackDismiss,cancelListener);
        } else if (!mHorizontalLoading.isShowing()) {
            mHorizontalLoading.show();
        }
        // Recorded after every call so the next call can compare against it.
        mloadingStr = msg;
    }

    /**
     * 隐藏加载条
     */
    protected void hideHorzontalLoading() {
        // The dialog is dismissed but the reference is kept, so a later call with the same message
        // shows the same instance again.
        if (mHorizontalLoading != null) {
            mHorizontalLoading.dismiss();
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        // Ids of 0 or below add nothing. Each call appends to the frame rather than replacing what
        // is there.
        if (layoutResId > 0) {
            View view = LayoutInflater.from(this).inflate(layoutResId, null);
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
    public void onClick(View v) {
        // Only the retry text is registered with this listener, and the id check limits retries to
        // that view.
        if (v.getId() == R.id.base_net_id_retry) {
            retry();
        }
    }

    private void retry() {
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
