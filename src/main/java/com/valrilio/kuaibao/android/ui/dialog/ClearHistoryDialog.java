/*
 * A history-clearing confirmation that reuses the app-score layout with left-aligned text. Both
 * buttons go through close(), which sets the app-score preference flag, cancels and dismisses. The
 * right button then calls the optional ClearHistoryListener. Pressing back takes only the default
 * path and leaves the flag unchanged.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.TextView;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 清空浏览记录对话框
 */
public class ClearHistoryDialog extends BaseDialog {

    /**
     * May be null; good() checks before calling it.
     */
    private ClearHistoryListener mListener;

    public ClearHistoryDialog(Context context, ClearHistoryListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_app_score);
    }

    @Override
    protected void initViews() {
        TextView contentTv = ((TextView) findViewById(R.id.app_score_content));
        contentTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        contentTv.setText(R.string.dialog_txt_clear_history);
        contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_white) : ContextCompat.getColor(mContext,com.wanews.ctv.imageload.R.color.common_black));

        showTitle(R.string.setting_dialog_title);
        
        showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                close();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                good();
            }
        });
    }

    private void good(){
        // The dialog is closed before the listener runs, so onSure happens after the dismissal.
        close();
        if(mListener != null){
            mListener.onSure();
        }
    }

    private void close(){
        // Sets the same app-score flag that the rating dialogs set, so either button here records
        // it as well.
        TDNewsApplication.mPrefer.setAppScoreFlag(true);
        // cancel() fires any OnCancelListener before the dialog is dismissed.
        this.cancel();
        this.dismiss();
    }

    /**
     * Only the default handling runs, so unlike the buttons, back does not set the app-score flag.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    public interface ClearHistoryListener {
    	void onSure();
    }
}
