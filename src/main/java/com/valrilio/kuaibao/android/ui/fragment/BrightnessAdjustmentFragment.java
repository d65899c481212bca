/*
 * Lets the user choose a screen brightness with a seek bar running from 0 to 255. Picks at or
 * below 70 are raised to 70, and the value is saved in preferences and passed to the host activity
 * if it implements OnBrightnessAdjustListener. Both the starting position and every saved value go
 * through TDNewsApplication.mPrefer.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.os.Bundle;
import android.widget.SeekBar;

import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ui.base.WBaseFullFragment;
import com.valrilio.kuaibao.android.v2.R;

public class BrightnessAdjustmentFragment extends WBaseFullFragment {

    /**
     * Replaced in init by the stored brightness, so 77 only applies before init runs.
     */
    private double mMinBrightValue = 77;

    private SeekBar mBrightnessSb;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mMinBrightValue = TDNewsApplication.mPrefer.getBrightnessValue();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.fragment_brightness_adjustment);
    }

    @Override
    protected void initViews() {
        mBrightnessSb = (SeekBar) findViewById(R.id.brightness_adjustment_sb);
        mBrightnessSb.setMax(255);
        //刚进入时初始化的值
        mBrightnessSb.setProgress(Double.valueOf(mMinBrightValue).intValue());

        initListener();
        initData();
    }

    private void initListener() {
        mBrightnessSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                adjust(seekbar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                adjust(seekbar);
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                adjust(seekbar);
            }
        });
    }

    private void initData() {
        int brightnessValue = TDNewsApplication.mPrefer.getBrightnessValue();
        // The listener is attached by now, so any change of progress here would run adjust.
        mBrightnessSb.setProgress(brightnessValue);
    }

    private void adjust(SeekBar seekbar) {

        // Called on touch start, on every progress change and on touch end, so the value is saved
        // repeatedly while dragging.
        int value = seekbar.getProgress();
        //亮度值保存起来，不能太低

        if (value <= 70) {
            // Any value at or below 70 becomes 70. For example, progress 30 is applied and stored
            // as 70 while the bar itself still shows 30.
            value = 70;
        }

        // When the activity does not implement the interface, the value is still saved.
        if (getActivity() instanceof OnBrightnessAdjustListener) {
            ((OnBrightnessAdjustListener) getActivity()).onBrightnessAdjust(value);
        }

        TDNewsApplication.mPrefer.setBrightnessValue(value);
    }

    public interface OnBrightnessAdjustListener {
        void onBrightnessAdjust(int value);
    }

}
