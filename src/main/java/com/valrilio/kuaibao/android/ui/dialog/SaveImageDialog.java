/*
 * Lets the user preview an image from a URL and save it to a local path derived from that URL.
 * Tapping save starts an asynchronous download through the application's shared HTTP future and
 * shows connecting and percentage text on the save button. When the download finishes, a
 * successful file is handed to the media scanner and the dialog closes; a failure shows a toast
 * and leaves the dialog open for a retry. At most one download is tracked in mDownloadFuture, and
 * the cancel button, back-press cancel and each new save all cancel it first.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.utils.TDNewsFileUtil;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.wanews.ctv.imageload.R;

public class SaveImageDialog extends Dialog implements View.OnClickListener, android.content.DialogInterface.OnCancelListener {

    private Context mContext;

    private ImageView mPreviewIv;

    private Button mSaveBtn;

    private Button mCancelBtn;

    private String mResourceUrl;

    private String mDownloadPath;

    /**
     * Handle of the running download, or null when none runs. It is cleared by onFinish, the
     * cancel button, onCancel and each new save.
     */
    private AgnettyFuture mDownloadFuture;

    public SaveImageDialog(Context context, String url) {
        super(context, R.style.app_dialog_theme);
        this.mContext = context;
        this.mResourceUrl = url;
        // The target path is computed once from the URL given here, so the width rewrite in save
        // does not change where the file is written.
        this.mDownloadPath = TDNewsFileUtil.saveBigImagePath(context, mResourceUrl);
    }

    /**
     * This constructor leaves mContext, mResourceUrl and mDownloadPath unset.
     */
    public SaveImageDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initViews();
    }

    /**
     * 初始化布局
     */
    protected void initLayout() {
        setContentView(com.valrilio.kuaibao.android.v2.R.layout.dialog_save_resource);
        setCancelable(true);
        // Routing cancellation through onCancel means a back press also stops any running
        // download.
        setOnCancelListener(this);
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        mSaveBtn = (Button)findViewById(com.valrilio.kuaibao.android.v2.R.id.save_resource_preview_save_btn);
        mCancelBtn = (Button)findViewById(com.valrilio.kuaibao.android.v2.R.id.save_resource_preview_cancel_btn);
        mPreviewIv = (ImageView)findViewById(com.valrilio.kuaibao.android.v2.R.id.save_resource_preview_iv);
        initListener();
        initImages();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mSaveBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * 初始化图片
     */
    private void initImages() {
        // A blank URL leaves nothing to save, so the preview is hidden and the dialog closes as
        // soon as it is created.
        if (StringUtil.isBlank(mResourceUrl)) {
            mPreviewIv.setVisibility(View.GONE);
            cancel();
            dismiss();
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case com.valrilio.kuaibao.android.v2.R.id.save_resource_preview_save_btn:
            save();
            break;
        case com.valrilio.kuaibao.android.v2.R.id.save_resource_preview_cancel_btn:
            // Any running download is cancelled and forgotten before the dialog closes.
            if (mDownloadFuture != null) {
                mDownloadFuture.cancel();
                mDownloadFuture = null;
            }
            cancel();
            dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // A previous download is cancelled first, so only one writes to mDownloadPath at a time.
        if (mDownloadFuture != null) {
            mDownloadFuture.cancel();
            mDownloadFuture = null;
        }
        // The button stays disabled until onFinish re-enables it, which blocks repeated taps while
        // a download runs.
        mSaveBtn.setEnabled(false);
        String downloadUrl = mResourceUrl;
        // Everything from "&width" onward is replaced by "&width=1280". For example,
        // "...?id=7&width=320&h=9" becomes "...?id=7&width=1280", which also drops any parameters
        // after the width. The result is stored back into mResourceUrl, so later saves reuse it.
        int pos = mResourceUrl.indexOf("&width");
        if (pos != -1) {
            downloadUrl = mResourceUrl.substring(0, pos);
            downloadUrl += "&width=1280";
        }
        mResourceUrl = downloadUrl;
        mDownloadFuture = TDNewsApplication.mNewHttpFuture.imageDownload(mResourceUrl, mDownloadPath, new TDNewsFutureListener(mContext) {
            // Starts true and is set false by onException or onNetUnavaiable, so onFinish can tell
            // success from failure.
            private boolean mIsOk = true;

            @Override
            public void onStart(AgnettyResult result) {
                super.onStart(result);
                mSaveBtn.setText(mContext.getString(com.valrilio.kuaibao.android.v2.R.string.image_connecting_tip));
            }

            @Override
            public void onComplete(AgnettyResult result) {
                super.onComplete(result);
            }

            @Override
            public void onException(AgnettyResult result) {
                super.onException(result);
                mIsOk = false;
            }

            @Override
            public void onNetUnavaiable(AgnettyResult result) {
                super.onNetUnavaiable(result);
                mIsOk = false;
            }

            @Override
            public void onProgress(AgnettyResult result) {
                super.onProgress(result);
                int progress = result.getProgress();
                String downloadingTip;
                // Negative progress values are ignored, which leaves the previous button text in
                // place.
                if (progress >= 0) {
                    downloadingTip = mContext.getString(com.valrilio.kuaibao.android.v2.R.string.image_downloading_tip, progress + "%");
                    mSaveBtn.setText(downloadingTip);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The handle is cleared so later cancel paths do not act on a finished future.
                mDownloadFuture = null;
                if (mIsOk) {
                    // Scanning the new file makes it visible to gallery apps before the success
                    // toast is shown and the dialog closes.
                    MediaScannerConnection.scanFile(mContext, new String[] {mDownloadPath}, null, null);
                    ToastUtil.showToastLongMid(mContext, com.valrilio.kuaibao.android.v2.R.string.image_downloaded_tip);
                    SaveImageDialog.this.cancel();
                    SaveImageDialog.this.dismiss();
                } else {
                    ToastUtil.showToastMid(mContext, com.valrilio.kuaibao.android.v2.R.string.image_download_failure_tip);
                }
                // The button text and enabled state are restored in both outcomes, so the user can
                // retry after a failure.
                mSaveBtn.setText(mContext.getString(R.string.common_save));
                mSaveBtn.setEnabled(true);
            }
        });
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press and other cancel paths stop the download before the dialog closes.
        if (mDownloadFuture != null) {
            mDownloadFuture.cancel();
            mDownloadFuture = null;
        }
        dialog.cancel();
        dialog.dismiss();
    }

}
