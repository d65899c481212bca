/*
 * Lets the user link a Facebook, Google or LINE account, handing each sign-in to flows inherited
 * from BaseLoginActivity. Successful sign-in arrives in thirdLoginSuccess, which reports
 * RESULT_OK; the cancel button reports RESULT_CANCELED. Both set a result only when the launching
 * intent carries a "REQUEST_CODE" extra, then finish.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.valrilio.kuaibao.android.cst.TDNewsCst;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Arrays;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.login.LineAuthManager;

public class ThirdAccountBindActivity extends BaseLoginActivity{
	/**
	 * Created in initViews; showLoading and hideLoading skip it once the activity is finishing.
	 */
	private ProgressHUBDialog mLoadingDlg;
	private TextView mCancelTv;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
	}
	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_third_account_bind);
	}

	/**
	 * Left empty without calling super, so none of the base class's swipe-back setup runs here.
	 */
	@Override
	protected void initSwipeBackData() {
	}

	@Override
	protected void initViews() {
		mCancelTv = (TextView) findViewById(R.id.third_bind_method_cancel_btn);
		mCancelTv.setOnClickListener(this);
		mLoadingDlg = ProgressHUBDialog.createDialog(this);
		findViewById(R.id.third_bind_fb).setOnClickListener(this);
		findViewById(R.id.third_bind_google).setOnClickListener(this);
		findViewById(R.id.third_bind_login_line).setOnClickListener(this);
	}

	@Override
	public void showLoading() {
		if(mLoadingDlg!=null&&!isFinishing()){
			mLoadingDlg.show();
		}
	}

	@Override
	public void hideLoading() {
		if(mLoadingDlg!=null&&!isFinishing()){
			mLoadingDlg.dismiss();
		}
	}
	@Override
	public void onClick(View v) {	
		// Records which button started the login in the inherited field before dispatching.
		mCurrentClickId=v.getId();
		switch (v.getId()) {
		case R.id.third_bind_login_line:
			// Only the LINE branch shows the loading dialog; the login result arrives
			// asynchronously in the inherited mLineCallBack.
			showLoading();
			LineAuthManager authManager =LineSdkContextManager.getSdkContext().getAuthManager();
			authManager.login(this).addFutureListener(mLineCallBack);
			break;
		case R.id.third_bind_fb:
			LoginManager.getInstance().logInWithReadPermissions(this,
					Arrays.asList(TDNewsCst.FACEBOOK_PERMISSIONS));			
			break;
		case R.id.third_bind_google:
			// Google sign-in starts only when checkAccountPermission returns true; otherwise this
			// click does nothing.
			if(this.checkAccountPermission()){
				gPlusSignIn();
			}
			break;
		case R.id.third_bind_method_cancel_btn:
			if(getIntent().hasExtra("REQUEST_CODE"))
				setResult(Activity.RESULT_CANCELED);
			finish();
			break;

		}
		
		
	}
	@Override
	void thirdLoginSuccess(User user) {
		if(getIntent().hasExtra("REQUEST_CODE"))
			setResult(Activity.RESULT_OK);
		finish();
		
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-visible dialog before super.onDestroy so it is not left attached to a
		// window that is going away.
		if(mLoadingDlg!=null&&mLoadingDlg.isShowing()){
			mLoadingDlg.dismiss();
		}
		super.onDestroy();
	}
	

}
