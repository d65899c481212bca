/*
 * Screen for editing the server address the app sends its requests to. The input starts with the
 * current TDNewsRequestAPI.REQUEST_API, and the top-right save action hands the trimmed text to
 * SaveServerDialog. A button opens the test screen on tap and, on long press, flips the input
 * between two preset addresses. initViews must look up both views before initData attaches the
 * listeners.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valrilio.kuaibao.android.cst.TDNewsRequestAPI;
import com.valrilio.kuaibao.android.listener.OnRightListener;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.BaseSwipeBackTopActivity;
import com.valrilio.kuaibao.android.ui.dialog.SaveServerDialog;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 自定义服务器
 * 
 * @ClassName: CustomServerActivity
 * 
 */
public class CustomServerActivity extends BaseSwipeBackTopActivity {

	public static final String REQUEST_API_KEY = "SERVER_REQUEST_API";
	private static final String TEST_ADDR = "http://test.www.newsapp.example";
	private static final String RELE_ADDR = "http://www.newsapp.example";

	/** 设置服务器输入框 **/
	private EditText mServerIpEt;
	private Button mGoToBtn;

	@Override
	protected void initTop() {
		showTitleLeftCenter(R.string.custom_config_title, 17.0f,
				false, getResources()
						.getDimensionPixelSize(
								com.wanews.ctv.imageload.R.dimen.margin_50dp));
		showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow);
		showRightTxt(com.wanews.ctv.imageload.R.string.common_save, new OnRightListener() {

			@Override
			public void onRight() {				
				// The text is read when save is tapped, not when the screen opens, and surrounding
				// spaces are trimmed before the dialog gets it.
				SaveServerDialog saveDialog = new SaveServerDialog(CustomServerActivity.this, mServerIpEt.getText().toString().trim());
				saveDialog.show();
			}
		});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_customserver);
	}

	@Override
	protected void initViews() {
		mServerIpEt = (EditText) findViewById(R.id.custom_server_value_et);

		// 服务器输入根据系统版本号作分发
		mServerIpEt.setInputType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_CLASS_TEXT);

		mGoToBtn = (Button) findViewById(R.id.custom_to_test);
		initData();
	}	

	private void initData() {
		mServerIpEt.setText(TDNewsRequestAPI.REQUEST_API);
		
		mGoToBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DispatchManager.goTestActivity(CustomServerActivity.this);				
			}
		});
		
		mGoToBtn.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Any text containing "test" becomes the release address and anything else becomes
				// the test address; since the test address itself contains "test", repeated long
				// presses alternate between the two.
				mServerIpEt.setText(mServerIpEt.getText().toString().contains("test")
						? RELE_ADDR : TEST_ADDR);
				// Returning true consumes the long press, so the click listener does not also open
				// the test screen.
				return true;
			}
		});		
	}
}
