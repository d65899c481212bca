/*
 * Collects an account name and password in a dialog that cannot be cancelled by back or an outside
 * tap, so only its buttons close it. An input filter lets through only the password characters
 * listed in R.string.password_rule. The OK button checks that both fields are non-empty after
 * trimming. It then passes them to NewLoginActivity.login, but only when the dialog's context is
 * that activity. Cancel, forgot-password and register each close the dialog and clear the input,
 * and the last two open the matching screen; setLoginError lets the caller show a failure message.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.activity.NewLoginActivity;
import com.valrilio.kuaibao.android.ui.activity.RegisterActivity;
import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

public class LoginDialog extends BaseDialog {

	private String mTitle;
	private EditText mAccount;
	private EditText mPassword;
	/**
	 * Counts the invalid-character warnings shown so far; clearInput resets it.
	 */
	private int mIsShow = 0;
	/**
	 * Each character the password field accepts must appear somewhere in this string.
	 */
	private String mPasswordRule;

	private TextView mLoginError,mRegisterAccount,mForgetPassword;

	private String mAccountValue;
	private String mPasswordValue;
	private Context mContext;
	

	public LoginDialog(Context context, String title) {
		super(context);
		this.mContext = context;
		this.mTitle = title;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_login);
	}

	@Override
	protected void initViews() {
		showTitle(mTitle);
		mPasswordRule = mContext.getString(R.string.password_rule);
		mAccount = (EditText) findViewById(R.id.id_login_account);
		mPassword = (EditText) findViewById(R.id.id_login_password);

		mForgetPassword = (TextView) findViewById(R.id.id_forget_password);
		mLoginError = (TextView) findViewById(R.id.id_login_error);
		mRegisterAccount = (TextView) findViewById(R.id.id_register_login_account);
		
		mForgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginDialog.this.dismiss();
				clearInput();
				DispatchManager.goForgetPasswordActivity(mContext);
			}
		});
		
		mRegisterAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginDialog.this.dismiss();
				clearInput();
				DispatchManager.startActivity(mContext, RegisterActivity.class);
			}
		});

		mPassword.setFilters(new InputFilter[] {
			new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					// Rebuilds the inserted text from allowed characters only; with a rule that
					// contains "a" and "b" but not "#", typing "ab#" inserts "ab".
					StringBuffer sb = new StringBuffer();
					for (int i = start; i < end; i++) {
						if (mPasswordRule.indexOf(source.charAt(i)) >= 0) {
							sb.append(source.charAt(i));
						} else {
							// 不合规字符的提示最多显示两次
							if (mIsShow < 2) {
								// A duration of 1 is Toast.LENGTH_LONG; at most two warnings are
								// shown until the input is cleared.
								Toast.makeText(mContext, mContext.getString(R.string.register_password_rule), 1)
										.show();
								mIsShow = mIsShow + 1;
							}
						}
					}
					return sb;
				}
			}
		});

		showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
		setOnDoubleListener(new OnLeftListener() {

			@Override
			public void onLeft() {
				LoginDialog.this.dismiss();
				clearInput();
			}
		}, new OnRightListener() {

			@Override
			public void onRight() {
				checkLogin();
			}
		});
		// Prevents back-button or outside-touch dismissal, which would skip clearInput.
		setCancelable(false);
	}



	private void clearInput() {
		if (mLoginError != null) {
			mLoginError.setText(null);
		}
		mAccount.setText(null);
		mPassword.setText(null);
		// Resetting the counter lets the next attempt show the invalid-character warning again.
		mIsShow = 0;
	}

	private void checkLogin() {
		mAccountValue = mAccount.getEditableText().toString().trim();
		mPasswordValue = mPassword.getEditableText().toString().trim();
		// The account is checked first, so an empty account alone produces its message even if the
		// password is also empty.
		if (StringUtil.isEmpty(mAccountValue)) {
			Toast.makeText(mContext, mContext.getString(R.string.error_message_input_account), 0).show();
		} else if (StringUtil.isEmpty(mPasswordValue)) {
			Toast.makeText(mContext, mContext.getString(R.string.error_message_input_password), 0).show();
		} else {
			mAccount.requestFocus();
			// From any other context the input passes validation but no login call is made.
			if (mContext instanceof NewLoginActivity) {
				((NewLoginActivity) mContext).login(mAccountValue, mPasswordValue);
			}
		}
	}

	public void setLoginError(String error) {
		// The null check lets this be called before initViews has looked up the error view.
		if (mLoginError != null) {
			mLoginError.setText(error);
		}
	}
	
}
