/*
 * A two-button BaseDialog that asks before clearing the cache. initLayout sets the
 * dialog_cleancache layout. initViews shows the title and content passed to the constructor, picks
 * a white or black text colour from the inherited mIsNight, and wires the buttons. The left button
 * only dismisses. The right button asks DispatchManager to clean the cache and then dismisses.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

public class CleanCacheAlertDialog extends BaseDialog {

    private String mTitle;
    private String mContent;

    /**
     * <p>Description: 清理提示框</p>
     */
    public CleanCacheAlertDialog(Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_cleancache);
    }

    @Override
    protected void initViews() {
        showTitle(mTitle);
        TextView contentTv = ((TextView) findViewById(R.id.cleancache_content));
        contentTv.setText(mContent);
        // mIsNight and mContext come from BaseDialog; night mode uses white text and day mode uses
        // black.
        contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_white) : ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_black));
        showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                dismiss();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                // The clean request is sent before dismissing, while mContext is still the
                // dialog's context.
                DispatchManager.sendCleanBufferSize(mContext);
                dismiss();
            }
        });
    }
}
