/*
 * Asks the user to turn on the device's location service. The right button opens the system
 * location settings through the given Activity with request code 101 and then closes the dialog.
 * The left button closes the dialog and logs an analytics event. The checkbox shows the stored "do
 * not show again" preference and writes every change straight back to it.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.analytics.flurry.EAnalyticsEvent;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

/**
 * Description: 打开GPS对话框
 */
public class LocationSettingOpenDialog extends BaseDialog {

    /**
     * Kept as an Activity, not a Context, because startActivityForResult is only available on
     * Activity.
     */
    private Activity mActivity;
    private CheckBox mRecordBox;

    public LocationSettingOpenDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_location_open_setting);
    }

    @Override
    protected void initViews() {
        showTitle(R.string.weather_location_dialog_tips_title);

        TextView contentTv = (TextView) findViewById(R.id.dialog_location_open_tips);
        contentTv.setText(R.string.weather_location_dialog_tips_content);
        // White text in night mode and black text otherwise, to match the dialog background.
        contentTv.setTextColor(mIsNight ?
            ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_white) :
            ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_black));

        boolean recordValue = TDNewsApplication.mPrefer.getWeatherLocationSettingDialogRecord();
        mRecordBox = (CheckBox) findViewById(R.id.not_show_again_record);
        // The box is restored before its listener is attached, so restoring it does not write the
        // preference again.
        mRecordBox.setChecked(recordValue);
        showDouble(R.string.weather_location_dialog_open, R.string.weather_location_dialog_cancel);
        setOnDoubleListener(new OnLeftListener() {

            @Override
            public void onLeft() {
                dismiss();
                FlurryAgent.onEvent(EAnalyticsEvent.GO_CPS_CANCEL_ACTION.getEventId());
            }
        }, new OnRightListener() {

            @Override
            public void onRight() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // 请求码 101：从定位设置页返回
                mActivity.startActivityForResult(intent, 101);
                dismiss();
            }
        });

        mRecordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRecordBox.setChecked(true);
                } else {
                    mRecordBox.setChecked(false);
                }
                // Saved on every toggle, whichever button the user presses afterwards.
                TDNewsApplication.mPrefer.setWeatherLocationSettingDialogRecord(isChecked);
            }
        });
    }
}
