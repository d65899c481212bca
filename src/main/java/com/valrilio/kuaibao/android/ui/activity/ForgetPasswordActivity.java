/*
 * Password-reset screen built on the ForgetPresenter/ForgetView pair. initViews attaches this
 * activity to the presenter and immediately requests a captcha image; the presenter answers
 * through onCaptchaSuccess/onCaptchaFailed, onSuccess/onFailure and showLoading/hideLoading.
 * Tapping the captcha image fetches a new one, and the submit button runs checkSubmit, which only
 * calls the presenter once both fields are filled. onDestroy closes the loading dialog and
 * destroys the presenter.
 */
package com.valrilio.kuaibao.android.ui.activity;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.User;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.mvp.presenter.ForgetPresenter;
import com.valrilio.kuaibao.android.mvp.view.ForgetView;
import com.valrilio.kuaibao.android.ui.base.BaseTopFragmentActivity;
import com.valrilio.kuaibao.android.ui.widget.dialog.ProgressHUBDialog;
import com.valrilio.kuaibao.android.v2.R;

/**
 * 忘记密码
 * 
 * @ClassName: ForgetPasswordActivity
 * 
 */
public class ForgetPasswordActivity extends BaseTopFragmentActivity implements
		ForgetView {

	private EditText mEmail;
	private EditText mCapthcaValue;
	private ImageView mCapthca;
	private TextView mSubmit;

	private ForgetPresenter mForgetPresenter;

	private ProgressHUBDialog mLoadingDialog;

	@Override
	protected void initTop() {
		showTitleLeftCenter(R.string.common_forget_password_tip, 17.0f,
				false, getResources()
						.getDimensionPixelSize(
								com.wanews.ctv.imageload.R.dimen.margin_50dp));
		showLeft(com.wanews.ctv.imageload.R.drawable.common_back_arrow,
				new OnLeftListener() {

					@Override
					public void onLeft() {
						finish();
					}
				});
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	protected void initViews() {
		mEmail = (EditText) findViewById(R.id.id_forget_email);
		mCapthcaValue = (EditText) findViewById(R.id.id_forget_captcha_value);
		mCapthca = (ImageView) findViewById(R.id.id_captcha_img);
		mSubmit = (TextView) findViewById(R.id.id_forget_submit);

		mForgetPresenter = new ForgetPresenter(this);
		// setView comes before getCaptchaImage, so the first request is made with this activity
		// already set as the view.
		mForgetPresenter.setView(this);

		mForgetPresenter.getCaptchaImage(); // 获取验证码图片

		// The dialog is created after the first captcha request has started; showLoading and
		// hideLoading check for null, so a call that arrives before this line does nothing.
		mLoadingDialog = ProgressHUBDialog.createDialog(this); // 加载Dialog

		initListener();

	}

	private void initListener() {
		mSubmit.setOnClickListener(this);
		mCapthca.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; this switch then reacts only to the captcha
		// image and the submit button.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.id_captcha_img:
			mForgetPresenter.getCaptchaImage();
			break;
		case R.id.id_forget_submit:
			checkSubmit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCaptchaSuccess(Bitmap bitmap) {
		mCapthca.setImageBitmap(bitmap);
	}

	@Override
	public void onCaptchaFailed() {
		Toast.makeText(
				this,
				getString(R.string.error_get_captcha_failed),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess() {
		View toastLayout = LayoutInflater.from(this).inflate(
				R.layout.toast_info_layout_primary, null);
		User user = TDNewsApplication.mUser;

		// The message shows the signed-in user's stored email, not the address typed into the
		// form; with no user or an empty email the layout's own text is left as it is.
		if (user != null && StringUtil.isNotEmpty(user.getUserEmail())) {
			TextView toastTv = (TextView) toastLayout
					.findViewById(R.id.toast_id_tv);
			toastTv.setText(user.getUserEmail());
		}

		// The toast is built on the application context and shown just before finish() closes the
		// screen.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastLayout);
		toast.show();
	
		finish();
	}

	@Override
	public void onFailure() {
		// After a failed submission the old captcha image is cleared and a new one is requested,
		// so the user has to enter a fresh code.
		mCapthca.setImageBitmap(null);
		mForgetPresenter.getCaptchaImage();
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
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and closes any loading dialog that is still showing.
		hideLoading();
		if (mForgetPresenter != null) {
			mForgetPresenter.destroy();
		}
	}

	/**
	 * Checks run in order and stop at the first failure. An empty email (checked after trimming,
	 * so "   " counts as empty) shows the account prompt and the captcha is not checked; only when
	 * both fields are non-empty does forgetPassword receive the trimmed values.
	 */
	private void checkSubmit() {
		String email = mEmail.getText().toString().trim();
		if (StringUtil.isEmpty(email)) {
			Toast.makeText(this, getString(R.string.error_message_input_account),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String capthca = mCapthcaValue.getText().toString().trim();
		if (StringUtil.isEmpty(capthca)) {
			Toast.makeText(
					this,
					getString(R.string.error_message_input_captcha),
					Toast.LENGTH_SHORT).show();
			return;
		}

		mForgetPresenter.forgetPassword(email, capthca);
	}
}
