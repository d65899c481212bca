/*
 * Asks the user to confirm saving an edited server address. The layout is built in code as a
 * padded LinearLayout holding one prompt, coloured white in night mode and black otherwise.
 * Confirming with a non-blank value stores it under the "SERVER_REQUEST_API" preference and
 * relaunches the app's launch activity with CLEAR_TOP. It then finishes the current activity and
 * the first entry in TDNewsApplication.mActivity. A blank value only shows a toast.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.wanews.ctv.imageload.R;

public class SaveServerDialog extends BaseDialog {
    private String mEdtStr;

    public SaveServerDialog(Context context, String edtStr) {
        super(context);
        this.mEdtStr = edtStr;
    }

    @Override
    protected void initLayout() {
        LinearLayout l = new LinearLayout(mContext);
        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // These padding values are raw pixels, not dp, and there is no right padding.
        l.setPadding(32, 32, 0, 32);
        TextView tv = new TextView(mContext);
        tv.setText("确认保存当前修改吗?");
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(mIsNight?ContextCompat.getColor(mContext, R.color.common_white):ContextCompat.getColor(mContext, R.color.common_black));
        tv.setTextSize(16);
        l.addView(tv);
        setContentView(l);
    }

    @Override
    protected void initViews() {
        showTitle("保存修改");
        showDouble(R.string.common_cancel, R.string.common_confirm);
        setOnDoubleListener(new OnLeftListener() {
            @Override
            public void onLeft() {
                dismiss();
            }
        }, new OnRightListener() {
            @Override
            public void onRight() {
                // The dialog is dismissed before the value is checked, so a blank entry also
                // closes it.
                dismiss();
                if (StringUtil.isBlank(mEdtStr)) {
                    ToastUtil.toast(mContext, "请输入服务器内容");
                } else {
                    TDNewsApplication.mPrefer.putString("SERVER_REQUEST_API", mEdtStr);
                    Intent i = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                    // CLEAR_TOP removes activities above an existing instance of the launch
                    // activity, so the app restarts from its entry screen.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(i);
                    ((Activity)mContext).finish();
                    // The tracked activity list must be non-empty here, otherwise get(0) throws.
                    TDNewsApplication.mActivity.get(0).finish();
                }
            }
        });
    }
}
