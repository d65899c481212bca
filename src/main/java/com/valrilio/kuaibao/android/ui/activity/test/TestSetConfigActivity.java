/*
 * Debug settings screen that edits values in TDNewsApplication.mPrefer: a wake-up period, a day
 * period and two network flags. initViews shows the stored values and falls back to 7 × 24 × 3600
 * = 604800 and 2 × 3600 = 7200 for the periods, true for "config_net" and false for
 * "config_net_num_two". Each tap on a flag button writes its preference at once. The save button
 * checks both periods before writing them and closing the screen.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.andview.refreshview.utils.LogUtils;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.ui.base.BaseTopFragmentActivity;
import com.valrilio.kuaibao.android.utils.ToastUtil;
import com.valrilio.kuaibao.android.v2.R;

public class TestSetConfigActivity extends BaseTopFragmentActivity {

	private EditText id_weekTime;
	private EditText id_dayTime;
	private TextView id_netState;
	private Button id_setHaveNet;

	@Override
	protected void initTop() {

	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_test_set_config);
	}

	@Override
	protected void initViews() {
		id_weekTime = (EditText) findViewById(R.id.id_weekTime);
		id_dayTime = (EditText) findViewById(R.id.id_dayTime);
		id_netState = (TextView) findViewById(R.id.id_netState);
		id_setHaveNet = (Button) findViewById(R.id.id_setHaveNet);
		id_setHaveNet.setOnClickListener(this);
		findViewById(R.id.id_subBackBtn).setOnClickListener(this);
		findViewById(R.id.id_saveBtn).setOnClickListener(this);
		findViewById(R.id.id_netBtn).setOnClickListener(this);

		// 默认周期显示
		id_weekTime.setText(""
				+ TDNewsApplication.mPrefer.getLong(
						"config_weakup_times", 7 * 24 * 3600L));
		id_dayTime.setText(""
				+ TDNewsApplication.mPrefer.getLong("CONFIG_DAY_TIMES",
						2 * 3600L));
		// The label text doubles as the flag state: the click handlers read it back to decide
		// which way to toggle.
		id_netState.setText(TDNewsApplication.mPrefer.getBoolean(
				"config_net", true) ? "有网" : "无网");
		id_setHaveNet.setText(TDNewsApplication.mPrefer.getBoolean(
				"config_net_num_two", false) ? "是" : "否");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.id_subBackBtn:
			finish();
			break;
		case R.id.id_netBtn:// 网络状态切换按钮
			// Toggles based on the label shown, then stores the new value so the label and the
			// preference stay in step.
			if (id_netState.getText().toString().equals("有网")) {
				id_netState.setText("无网");
				TDNewsApplication.mPrefer.putBoolean(
						"config_net", false);
			} else {
				id_netState.setText("有网");
				TDNewsApplication.mPrefer.putBoolean(
						"config_net", true);
			}
			break;
		case R.id.id_setHaveNet:// 有网时，开关冗余的逻辑
			if (id_setHaveNet.getText().toString().equals("否")) {
				id_setHaveNet.setText("是");
				TDNewsApplication.mPrefer.putBoolean(
						"config_net_num_two", true);
			} else {
				id_setHaveNet.setText("否");
				TDNewsApplication.mPrefer.putBoolean(
						"config_net_num_two", false);
			}
			break;
		case R.id.id_saveBtn:// 保存闹钟

			// Empty or non-numeric input is rejected here.
			long weakupTime;
			long dayTime;
			// If either field fails to parse, nothing is written and the screen stays open.
			try {
				weakupTime = Long.parseLong(id_weekTime.getText().toString());
				dayTime = Long.parseLong(id_dayTime.getText()//
						.toString());
			} catch (NumberFormatException e) {
				ToastUtil.showToastLongMid(mAct, "请输入有效的数字");
				return;
			}
			String netState = id_netState.getText().toString();

			// 无网状态拉活周期「无网状态」 > 「无网提醒周期」3倍
			if (netState.equals("无网") && weakupTime <= dayTime * 3L) {
				ToastUtil.showToastLongMid(mAct, "无网状态下，拉活周期需要 > 无网提醒周期的3陪");
				return;
			}

			LogUtils.d("闹钟：设置页面的拉活周期保存 ＝ " + weakupTime);

			TDNewsApplication.mPrefer.putLong("config_weakup_times",
					weakupTime);

			TDNewsApplication.mPrefer.putLong("CONFIG_DAY_TIMES",
					dayTime);

			// config_net is written again from the label, which already matches what the toggle
			// stored.
			TDNewsApplication.mPrefer.putBoolean("config_net",
					netState.equals("有网") ? true : false);
			ToastUtil.showToastLongMid(mAct, "设置完毕，退出程序可查看效果");
			finish();
			break;
		}

	}
}
