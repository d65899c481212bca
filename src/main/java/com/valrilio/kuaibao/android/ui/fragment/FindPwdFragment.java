/*
 * Shows the password-recovery screen with a back arrow and a title. Clicking the send button just
 * shows a placeholder toast and does not read the email field. Any other click is passed to the
 * base class handler.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrilio.kuaibao.android.ui.base.BaseTopFragment;
import com.valrilio.kuaibao.android.v2.R;

/**
 * @Description: 找回密码
 */
public class FindPwdFragment extends BaseTopFragment{
	private EditText mUserNameEt;
	private Button mLoginBtn;
	
	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_findpwd);
	}

	@Override
	protected void initTop() {
		showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow);
		showTitle(R.string.common_login_forgetpwd_tip,true,20.0f,0,0);
	}

	@Override
	protected void initViews() {
		mUserNameEt = (EditText) findViewById(R.id.forgetpwd_email_et);
		mLoginBtn = (Button) findViewById(R.id.forgetpwd_sent_btn);
		initListeners();
	}
	
	private void initListeners() {
		// Passing `this` routes the click to this fragment's `onClick` below.
		mLoginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_sent_btn:
			// A duration of 0 is the value of `Toast.LENGTH_SHORT`.
			Toast.makeText(getBaseFragmentActivity(),"执行找回密码逻辑",0).show();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
