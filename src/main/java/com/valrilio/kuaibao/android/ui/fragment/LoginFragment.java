/*
 * Login screen: validates the typed account and password, then sends a login request through the
 * app's shared HTTP future. The request carries the password hashed by MD5Util and the device IMEI
 * and IMSI, and the result is shown as a success toast or a failure message. A "forgot password"
 * link stacks FindPwdFragment on top of this screen in the activity's content container.
 * initListeners registers this fragment as the click listener for both controls, so both arrive in
 * onClick.
 */
package com.valrilio.kuaibao.android.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.ui.base.WBaseTopFragment;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.utils.TDNewsUtil;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 登录Fragment
 */
public class LoginFragment extends WBaseTopFragment {

	private EditText mUserNameEt, mUserPwdEt;

	private Button mLoginBtn;

	private TextView mForgetPwdTv;

	private int mContentId;

	private AgnettyFuture mFuture;

	@Override
	protected void initLayout() {
		setContentView(R.layout.fragment_login);
	}

	@Override
	protected void initTop() {
		showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow);
		showTitle(R.string.common_login_tip, true, 22, 0, 0);
	}

	@Override
	protected void initViews() {
		mUserNameEt = (EditText) findViewById(R.id.login_username_et);
		mUserPwdEt = (EditText) findViewById(R.id.login_userpwd_et);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mForgetPwdTv = (TextView) findViewById(R.id.login_forgetpwd_tv);
		initListeners();
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	private void initListeners() {
		mLoginBtn.setOnClickListener(this);
		mForgetPwdTv.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		switch (id) {
		// 登录
		case R.id.login_btn:
			goLogin(mUserNameEt.getText().toString(), mUserPwdEt.getText()
					.toString());
			break;
		// 忘记密码
		case R.id.login_forgetpwd_tv:
			// add plus addToBackStack keeps this fragment underneath, so Back pops FindPwdFragment
			// and returns here.
			FindPwdFragment findPwdFragment = new FindPwdFragment();
			FragmentManager fm = this.getBaseFragmentActivity()
					.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(this.getBaseFragmentActivity().getContentId(),
					findPwdFragment, "findPwdFragment");
			ft.addToBackStack("findPwdFragment");
			ft.commit();
			break;

		default:
			// Any other view id is handled by the base class.
			super.onClick(v);
			break;
		}

	}

	/**
	 * 判断输入的登录密码是否符合规范
	 * 
	 * @param password 登录密码
	 * @return 长度在6到20之间时为true
	 */
	private boolean checkPassword(final String password) {
		// StringUtil.isNotEmpty is checked first, so empty input fails before the length test. For
		// example, "abc12" (5 characters) fails and "abc123" passes.
		return StringUtil.isNotEmpty(password) && password.length() >= 6
				&& password.length() <= 20;
	}

	private void goLogin(final String account, final String password) {
		String imei,imsi;
		// The account check runs first. When TDNewsUtil.checkEmail returns true, the account error
		// is shown and the password is not checked, so at most one toast appears.
		if (TDNewsUtil.checkEmail(account)) {
			Toast.makeText(getBaseFragmentActivity(), R.string.accont_error,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!checkPassword(password)) {
			Toast.makeText(getBaseFragmentActivity(), R.string.password_error,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		imei = DeviceUtil.getImei(getActivity());
		imsi = DeviceUtil.getImsi(getActivity());
		
		// Only the MD5 digest of the password is passed to login; the returned future is kept in
		// mFuture.
		mFuture = TDNewsApplication.mNewHttpFuture.login(account,
				MD5Util.getStringMD5(password),imei,imsi,
				new TDNewsFutureListener(getActivity()) {

					@Override
					public void onComplete(final AgnettyResult result) {
						// super is called first, so TDNewsFutureListener's own handling runs
						// before the toast.
						super.onComplete(result);
						Toast.makeText(LoginFragment.this.getActivity(),
								R.string.login_success, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onException(final AgnettyResult result) {
						super.onException(result);
						// The failure toast puts the exception's message into the login_fail
						// string.
						Toast.makeText(LoginFragment.this.getActivity(),
								LoginFragment.this.getString(R.string.login_fail, result.getException().getMessage()), Toast.LENGTH_SHORT).show();
					}
				});

	}
	

}
