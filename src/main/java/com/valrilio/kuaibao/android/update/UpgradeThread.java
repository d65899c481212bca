/*
 * Checks the server for a newer app version and shows an update dialog if there is one. run()
 * calls checkUpgrade, which stops unless an Activity is still referenced and checkAlways is true.
 * It then records the check time, sends the local version code with platform "android", and
 * compares the returned client version in the callback. A higher version shows CheckUpdateDialog,
 * which opens the download URL with ACTION_VIEW. A force value of 1 makes that dialog
 * single-button and non-cancellable. The Activity is held only through a weak reference, so each
 * callback checks it again before using it.
 */
package com.valrilio.kuaibao.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.data.bean.UpdateInfo;
import com.valrilio.kuaibao.android.data.bean.resp.CheckUpdateResp;
import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * 检查升级
 */
public class UpgradeThread extends Thread {
    private static final String TAG = "UpgradeThread";
    /**
     *  true - 用户点击主动检查
     *  false - 后台线程自动检查
     *
     */
    private boolean    checkAlways = false;
    /**
     * Starts as an empty reference so that get() returns null rather than throwing when the
     * Activity-less constructor is used.
     */
    private WeakReference<Activity> mContextWeakRef = new WeakReference<Activity>(null);

    public UpgradeThread(Activity context, boolean checkAlways) {
        Log.d(TAG, "UpgradeThread, onCreate");
        this.checkAlways = checkAlways;
        this.mContextWeakRef = new WeakReference<>(context);
    }

    /**
     * The Activity reference stays empty here, so a thread built this way returns from
     * checkUpgrade at once and never reaches the server.
     */
    public UpgradeThread(boolean checkAlways) {
        Log.d(TAG, "UpgradeThread, onCreate");
        this.checkAlways = checkAlways;
    }

    @Override
    public void run() {
        checkUpgrade(checkAlways);
    }

    /**
     * 检查升级
     */
    public void checkUpgrade(final boolean checkAlways) {
        // Covers two cases: the thread was built without an Activity, or the Activity has already
        // been garbage-collected.
        if(mContextWeakRef.get() == null){
            return;
        }

        // Background checks (false) return here before the time is recorded or any request is
        // made, so only user-requested checks reach the server.
        if (!checkAlways) {
            return;
        }
        // 记录最近检查时间
        TDNewsApplication.mPrefer.setLastCheckUpdateTime(System.currentTimeMillis());

        // Captured as final for the callback. For example, with a local code of 30, a server
        // clientVersion of 31 shows the dialog, while 30 or lower shows the checkupgrade_sus
        // toast.
        final int version = TDNewsUtil.getVersionCode(mContextWeakRef.get());
        TDNewsApplication.mNewHttpFuture.CheckUpgrade(version, "android", new TDNewsFutureListener(mContextWeakRef.get()) {

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                if(checkAlways && mContextWeakRef.get() != null){
                    Toast.makeText(mContextWeakRef.get(), R.string.checkupgrade_sus, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
                // The response can arrive after the Activity is collected or while it is
                // finishing, so it is dropped rather than shown on a window that is going away.
                if(mContextWeakRef.get() == null || mContextWeakRef.get().isFinishing() ){
                    return;
                }

                CheckUpdateResp resp = (CheckUpdateResp) result.getAttach();
                if (resp == null ||mContextWeakRef.get() == null) {
                    return;
                }

                UpdateInfo info = resp.getData();

                // A null data object is handled like an up-to-date reply and falls through to the
                // toast branch.
                if (info != null && info.getClientVersion() > version) {

                    CheckUpdateDialog dialog = new CheckUpdateDialog(mContextWeakRef.get(), mContext.getString(R.string.checkupgrade_title_tip),
                            info.getMsg(), info.getUrl(), info.getForce());
                    dialog.show();
                    // A non-forced prompt stores the current date as a GMT string. A forced one
                    // clears the stored day.
                    if (info.getForce() == 0) {//非强制更新，记录更新时间
                        TDNewsApplication.mPrefer.setCheckUpgradeDay(new Date().toGMTString());
                    } else {
                        TDNewsApplication.mPrefer.setCheckUpgradeDay(null);
                    }

                } else {
                    if (checkAlways) {
                        Toast.makeText(mContextWeakRef.get(), R.string.checkupgrade_sus, Toast.LENGTH_SHORT).show();
                    }
                }
            }


            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 更新提示信息
     */
    class CheckUpdateDialog extends BaseDialog {
        private String mTitle;
        private String mContent;
        private String mUpdateUrl;
        private TextView mContentTV;
        /**
         * Only the value 1 means a forced update; any other value gives the cancel and update
         * button pair.
         */
        private int mIsForce;

        public CheckUpdateDialog(Context context, String title, String content, String updateUrl, int isForce) {
            super(context);
            mTitle = title;
            mContent = content;
            mIsForce = isForce;
            mUpdateUrl = updateUrl;
        }

        @Override
        protected void initLayout() {
            setContentView(R.layout.dialog_checkupgrade);

            // Posts the UPDATE_DIALOG_SHOW analytics event on the default EventBus while the
            // layout is being set.
            WEventLog log = new WEventLog(mContext, EAnalyticsEvent.UPDATE_DIALOG_SHOW.getEventId(), null);

            EventBus.getDefault().post(log);
        }

        @Override
        protected void initViews() {
            showTitle(mTitle);
            mContentTV = (TextView) findViewById(R.id.checkupgrade_content);
            // The content is rendered as HTML. Blank content hides the view, so no empty text area
            // is shown.
            if (StringUtil.isNotBlank(mContent)) {
                mContentTV.setText(Html.fromHtml(mContent));

                // mIsNight comes from BaseDialog and picks white text for the night theme and
                // black text otherwise.
                if (mIsNight) {
                    mContentTV.setTextColor(ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_white));
                } else {
                    mContentTV.setTextColor(ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_black));
                }
            } else {
                mContentTV.setVisibility(View.GONE);
            }

            // A forced update has one button that opens the URL without dismissing. With back and
            // outside taps also disabled, the dialog stays on screen.
            if (mIsForce == 1) {//强制更新
                showSingle(R.string.checkupgrade_update);
                setOnSingleListener(new OnSingleListener() {
                    @Override
                    public void onSingle() {
                        openUrl(mUpdateUrl);
                    }
                });
                setCanceledOnTouchOutside(false);
                setCancelable(false);
            } else {
                showDouble(com.wanews.ctv.imageload.R.string.common_cancel, R.string.checkupgrade_update);
                setOnDoubleListener(new OnLeftListener() {
                    @Override
                    public void onLeft() {

                        // Cancelling logs CANCEL_UPDATE_ACTION before dismissing. Pressing update
                        // instead opens the URL and then dismisses.
                        WEventLog log = new WEventLog(mContext, EAnalyticsEvent.CANCEL_UPDATE_ACTION.getEventId(), null);

                        EventBus.getDefault().post(log);
                        dismiss();
                    }
                }, new OnRightListener() {
                    @Override
                    public void onRight() {
                        openUrl(mUpdateUrl);
                        dismiss();
                    }
                });
            }
        }

        /**
         * Logs OPEN_DOWNLOAD_URL_ACTION, then hands the parsed URL to whichever app handles
         * ACTION_VIEW, usually a browser or store.
         */
        private void openUrl(String url) {
            WEventLog log = new WEventLog(mContext, EAnalyticsEvent.OPEN_DOWNLOAD_URL_ACTION.getEventId(), null);

            EventBus.getDefault().post(log);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }
}
