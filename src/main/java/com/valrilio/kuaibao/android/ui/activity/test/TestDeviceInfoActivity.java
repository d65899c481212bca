/*
 * Shows device and app details in a single text view for testing. init loads a TerminalInfo and a
 * DeviceUtil.Device for the activity, and initViews builds one labelled line per value and joins
 * them with newlines, so init must run before initViews.
 */
package com.valrilio.kuaibao.android.ui.activity.test;

import android.os.Bundle;
import android.widget.TextView;

import com.valrilio.kuaibao.android.data.bean.TerminalInfo;
import com.valrilio.kuaibao.android.ui.base.BaseTopFragmentActivity;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 测试设备信息
 */
public class TestDeviceInfoActivity extends BaseTopFragmentActivity {

	private TextView mInfoTv;
	private TerminalInfo terminalInfo;
	private DeviceUtil.Device device;
	
	@Override
	protected void initTop() {
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_test_device_info);
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		terminalInfo = TDNewsUtil.getAppInfo(mAct);
		device = DeviceUtil.getDevice(mAct);
	}
	
	@Override
	protected void initViews() {
		mInfoTv = (TextView)findViewById(R.id.id_infoTv);
		String model = "机型：" + terminalInfo.getModel();
		// Resolution is shown as width*height from the DeviceUtil device, for example 1080*1920.
		String resolution = "分辨率：" + device.getWidth() + "*" + device.getHeight();
		String dpi = "dpi：" + device.getDensityDpi();
		// This value is read from the current resource configuration rather than from TerminalInfo
		// or Device.
		String sm = "smallWidth：" + getResources().getConfiguration().smallestScreenWidthDp;
		String android_version = "Android版本：" + terminalInfo.getOsVersion();
		String deviceId = "deviceId：" + terminalInfo.getDeviceId();
		String imsi = "imsi：" + terminalInfo.getImsi();
		String imei = "imei：" + terminalInfo.getImei();
		String channel = "appChannel：" + terminalInfo.getAppChannel();
		String type = "deviceType：" + terminalInfo.getDeviceType();
		String packageName = "包名：" + getPackageName();
		String t_type = "网络类型：" + terminalInfo.getNetworkType();
		String language = "language：" + terminalInfo.getLanguage();
		
		mInfoTv.setText(model
						+ "\n" + resolution
						+ "\n" + dpi
						+ "\n" + sm
						+ "\n" + android_version
						+ "\n" + deviceId
						+ "\n" + imsi
						+ "\n" + imei
						+ "\n" + channel
						+ "\n" + type
						+ "\n" + packageName
						+ "\n" + t_type
						+ "\n" + language);
	}
}
