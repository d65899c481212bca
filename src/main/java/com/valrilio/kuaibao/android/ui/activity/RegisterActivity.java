/*
 * Collects a new user's account, password, email, nickname, sex and an optional birthday and
 * avatar, checks them locally, and hands them to a RegisterPresenter, for which this activity acts
 * as the view. The register button runs checkRegister, which validates the fields in order. It
 * then either registers at once or, when a picture was chosen, uploads the picture first and
 * registers from the uploadPicSucessed hook with the avatar string it receives. The presenter
 * reports back through showLoading, hideLoading, onSuccess and onFailure, and the button stays
 * unclickable from submission until one of the last two is called. Both password fields share a
 * character filter built from a string resource.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import bolts.Continuation;
import bolts.Task;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.mvp.presenter.RegisterPresenter;
import com.valrilio.kuaibao.android.mvp.view.BaseView;
import com.valrilio.kuaibao.android.ui.DispatchManager;
import com.valrilio.kuaibao.android.ui.base.WPicFullFragmentActivity;
import com.valrilio.kuaibao.android.ui.widget.CircleImageView;
import com.valrilio.kuaibao.android.ui.widget.datepicker.SlideDateTimeListener;
import com.valrilio.kuaibao.android.ui.widget.datepicker.SlideDateTimePicker;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.utils.ValidateUtil;
import com.valrilio.kuaibao.android.v2.R;

import java.util.Date;

public class RegisterActivity extends WPicFullFragmentActivity implements BaseView {
	private EditText mAccount, mPassword, mRePassword, mEmail, mNickName;
	private CheckBox mSendEmail;
	private RadioGroup mSexGroup;
	private TextView mRegisterBtn;
	/**
	 * Filled from the form by checkRegister, and account also by checkEmail; register reads them
	 * later, possibly only after an asynchronous avatar upload.
	 */
	private String account, password, email, nickname;
	private int sex;
	private RegisterPresenter mRegisterPresenter;
	private String mPasswordRule;
	/**
	 * All three stay zero until a date is picked, so mYear > 0 marks that a birthday was chosen;
	 * mMonth holds a 1-based month.
	 */
	private int mYear, mMonth, mDay;//生日
	private TextView mYearTv, mMonthTv, mDayTv;
	private ProgressHUBDialog mLoadingDialog;
	private LinearLayout mBirthday;

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mPasswordRule = getString(R.string.password_rule);
		mRegisterPresenter = new RegisterPresenter(getApplicationContext());
		mRegisterPresenter.setView(this);
		mAccount = (EditText) findViewById(R.id.id_register_account);
		mPassword = (EditText) findViewById(R.id.id_register_password);
		mRePassword = (EditText) findViewById(R.id.id_register_repassword);
		mEmail = (EditText) findViewById(R.id.id_register_email);
		mSendEmail = (CheckBox) findViewById(R.id.id_send_email);
		mNickName = (EditText) findViewById(R.id.id_register_nickname);
		mSexGroup = (RadioGroup) findViewById(R.id.id_sex_select);
		mRegisterBtn = (TextView) findViewById(R.id.id_register_btn);
		mPic = (CircleImageView) findViewById(R.id.id_register_pic);
		mBirthday = (LinearLayout) findViewById(R.id.id_register_birthday_layout);
		mYearTv = (TextView) findViewById(R.id.id_birth_year);
		mMonthTv = (TextView) findViewById(R.id.id_birth_month);
		mDayTv = (TextView) findViewById(R.id.id_birth_day);
		mLoadingDialog = ProgressHUBDialog.createDialog(this);
		initListener();
	}

	private void initListener() {
		mBirthday.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mPic.setOnClickListener(this);
		mSendEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// checkEmail returns true when the account is empty or not an email, so
					// ticking the box is then refused and undone; otherwise the trimmed account is
					// copied into the email field.
					if (checkEmail()) {
						Toast.makeText(RegisterActivity.this, getString(R.string.error_message_input_account_illegal), Toast.LENGTH_SHORT).show();
						mSendEmail.setChecked(false);
					} else {//email = account
						mEmail.setText(mAccount.getText().toString().trim());
					}
				}
			}
		});
		// Each field gets its own PasswordRule instance, so each keeps its own count of warning
		// toasts.
		mPassword.setFilters(new InputFilter[]{new PasswordRule(mPasswordRule)});
		mRePassword.setFilters(new InputFilter[]{new PasswordRule(mPasswordRule)});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.id_register_pic:
				checkChoosePic();
				break;
			case R.id.id_register_birthday_layout://生日选择
				// Opens a date picker capped at today. It starts at the saved birthday when mYear
				// > 0, rebuilt with the Date constructor whose year counts from 1900 and month
				// from 0, so 1990-3-15 becomes Date(90, 2, 15); otherwise it starts at today.
				new SlideDateTimePicker.Builder(getSupportFragmentManager()).
						setListener(new SlideDateTimeListener() {
							@Override
							public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth) {
								mYear = year;
								// The picker's month is 0-based: March arrives as 2 and is stored
								// and shown as 3.
								mMonth = monthOfYear + 1;
								mDay = dayOfMonth;
								mYearTv.setText(String.valueOf(mYear));
								mMonthTv.setText(String.valueOf(mMonth));
								mDayTv.setText(String.valueOf(mDay));
							}
						})
						.setInitialDate(mYear > 0 ? new Date(mYear - 1900, mMonth - 1, mDay) : new Date())
						.setMaxDate(new Date())
						.build().show();
				break;
			case R.id.id_register_btn:
				checkRegister();
				break;
		}
	}

	/**
	 * Receives an avatar string from the base class and sends the registration with it, which
	 * completes the upload branch of checkRegister.
	 */
	@Override
	protected void uploadPicSucessed(String avatar) {
		register(avatar);
	}

	@Override
	public void showLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
		}
	}

	@Override
	public void onSuccess() {
		// Builds a centred custom toast from the primary info layout, hiding its top line and
		// showing the success text.
		View toastLayout = LayoutInflater.from(this).inflate(R.layout.toast_info_layout_primary, null);
		final TextView toastTv = (TextView) toastLayout.findViewById(R.id.toast_id_tv);
		TextView toastTopTv = (TextView) toastLayout.findViewById(R.id.toast_top);
		toastTv.setText(R.string.register_success);
		toastTopTv.setVisibility(View.GONE);
		final Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(toastLayout);
		toast.show();
		//注册成功提示一秒后,跳转到频道主题页并关闭当前页
		Task.delay(1000 /* 1 second */).onSuccess(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> task) throws Exception {
				// Runs on the UI thread because the continuation is given Task.UI_THREAD_EXECUTOR,
				// one second after the toast appears, and only if the delay task succeeded.
				mRegisterBtn.setClickable(true);
				toast.cancel();
				DispatchManager.goChannelThemeActivity(RegisterActivity.this, null);
				finish();
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	@Override
	public void onFailure() {
		// Re-enables the button that checkRegister disabled, so the user can submit again.
		mRegisterBtn.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog if a request is still running, then releases the presenter.
		hideLoading();
		if (mRegisterPresenter != null) {
			mRegisterPresenter.destroy();
		}
	}


	private void register(String avatar) {
		// Birthday values are 0/0/0 when no date was picked, and avatar is null when no picture
		// was chosen.
		mRegisterPresenter.register(account, nickname, sex, password, email, mYear, mMonth, mDay, true, avatar);
	}

	/**
	 * 验证帐号是否符合Email规范
	 *
	 * @return false:验证通过;
	 */
	private boolean checkEmail() {
		// Also stores the trimmed account in the field, so the result is true for an empty or
		// non-email account and false once it passes.
		account = mAccount.getText().toString().trim();
		if (StringUtil.isEmpty(account) || !ValidateUtil.isEmail(account)) {
			return true;
		}
		return false;
	}

	/**
	 * 验证注册
	 */
	private void checkRegister() {
		// Only the first failing check is toasted, in this order: account, password, length,
		// repeat, match, email. For example, a valid account with a 5-character password stops at
		// the length check, since the trimmed length must be 6 to 12 inclusive.
		account = mAccount.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		String repassword = mRePassword.getText().toString().trim();
		email = mEmail.getText().toString().trim();
		if (StringUtil.isEmpty(account)) {
			Toast.makeText(this, getString(R.string.error_message_input_account), Toast.LENGTH_SHORT).show();
		} else if (!ValidateUtil.isEmail(account)) {
			Toast.makeText(this, getString(R.string.error_message_input_account_illegal), Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(password)) {
			Toast.makeText(this, getString(R.string.error_message_input_password), Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6 || password.length() > 12) {
			Toast.makeText(this, getString(R.string.error_message_input_password_length), Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(repassword)) {
			Toast.makeText(this, getString(R.string.error_message_input_repassword), Toast.LENGTH_SHORT).show();
		} else if (!password.equals(repassword)) {
			Toast.makeText(this, getString(R.string.error_message_input_checkpassword), Toast.LENGTH_SHORT).show();
		} else if (StringUtil.isEmpty(email)) {
			Toast.makeText(this, getString(R.string.error_message_input_email), Toast.LENGTH_SHORT).show();
		} else if (!ValidateUtil.isEmail(email)) {
			Toast.makeText(this, getString(R.string.error_message_input_email_illegal), Toast.LENGTH_SHORT).show();
		} else {
			// Stays unclickable until the presenter calls onSuccess or onFailure, which blocks a
			// second submission meanwhile.
			mRegisterBtn.setClickable(false);
			int id = mSexGroup.getCheckedRadioButtonId();
			sex = 0;//非男亦非女(未知)
			if (id == R.id.id_sex_male_btn) {
				sex = 1;//男
			} else if (id == R.id.id_sex_female_btn) {
				sex = 2;//女
			}
			nickname = mNickName.getText().toString().trim();
			// mChoosePic comes from the base class and is null when no picture was picked;
			// otherwise the upload runs first and registration continues in uploadPicSucessed.
			if (mChoosePic == null) {
				register(null);
			} else {
				uploadPic(mChoosePic);
			}
		}
	}

	/**
	 * 密码规则过滤检测器
	 */
	private class PasswordRule implements InputFilter {

		private String mRule;//规则
		/**
		 * Counts warning toasts; it is never reset, so each filter shows at most two over its
		 * lifetime.
		 */
		private int mIshow = 0;

		public PasswordRule(String rule) {
			mRule = rule;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Keeps only characters found in mRule and returns them as the replacement for
			// source[start, end). For example, pasting a#b when # is not in the rule inserts ab
			// and may toast once.
			StringBuffer sb = new StringBuffer();
			for (int i = start; i < end; i++) {
				if (mRule.indexOf(source.charAt(i)) >= 0) {
					sb.append(source.charAt(i));
				} else {
					if (mIshow < 2) {
						Toast.makeText(RegisterActivity.this, getString(R.string.register_password_rule), Toast.LENGTH_LONG).show();
						mIshow++;
					}

				}
			}
			return sb;
		}
	}
}
