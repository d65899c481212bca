/*
 * Registers and logs in users against the server and reports each outcome to a BaseView. Both
 * calls attach the device IMEI and IMSI and send the password as an MD5 hash. Each shows loading
 * when the request starts and hides it on finish. Registration maps response codes to specific
 * toasts, while login counts any completed response as success. The latest request handle is kept
 * so destroy can cancel it.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.MD5Util;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.UserResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.BaseView;
import com.valrilio.kuaibao.android.utils.DeviceUtil;
import com.valrilio.kuaibao.android.v2.R;

public class RegisterPresenter extends Presenter<BaseView> {

	private Context mContext;
	/**
	 * Handle of the latest register or login request; each call replaces it.
	 */
	private AgnettyFuture mFuture;

	public RegisterPresenter(Context context) {
		mContext = context;
	}

	public void register(String account, String nickName, int sex, String password, String userEmail,
			int birthYear, int birthMonth,
			int birthDay, boolean sendEmail, String avatar) {
		String imei = DeviceUtil.getImei(mContext);
		String imsi = DeviceUtil.getImsi(mContext);

		// The password is MD5-hashed before it is handed to the request.
		mFuture = TDNewsApplication.mNewHttpFuture.register(account, nickName, sex, MD5Util.getStringMD5(password),
				userEmail, birthYear, birthMonth,
				birthDay, imei, imsi, sendEmail, avatar, new TDNewsFutureListener(mContext) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						getView().showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						// A null attach leads to the same generic failure toast as an unmatched
						// code.
						UserResp userResp = (UserResp) result.getAttach();
						if (userResp != null) {
							// 200 leads to onSuccess. 701 and 2001 select the
							// register_email_is_bind and register_user_exist toasts, and any other
							// code shows register_failed. Every branch ends in exactly one
							// onSuccess or onFailure call.
							if (userResp.getCode() == 200) {
								getView().onSuccess();
							} else if (userResp.getCode() == 701) {
								Toast.makeText(mContext, mContext.getString(R.string.register_email_is_bind),
										Toast.LENGTH_SHORT)
										.show();
								getView().onFailure();
							} else if (userResp.getCode() == 2001) {
								Toast.makeText(mContext, mContext.getString(R.string.register_user_exist),
										Toast.LENGTH_SHORT)
										.show();
								getView().onFailure();
							} else {
								Toast.makeText(mContext, mContext.getString(R.string.register_failed),
										Toast.LENGTH_SHORT)
										.show();
								getView().onFailure();
							}
						} else {
							Toast.makeText(mContext, mContext.getString(R.string.register_failed), Toast.LENGTH_SHORT)
									.show();
							getView().onFailure();
						}
						// The super call comes after the view callbacks here, whereas onStart and
						// onFinish call super first.
						super.onComplete(result);
					}

					@Override
					public void onException(AgnettyResult result) {
						Toast.makeText(mContext, mContext.getString(R.string.register_failed), Toast.LENGTH_SHORT)
								.show();
						getView().onFailure();
						super.onException(result);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						getView().hideLoading();
					}
				});
	}

	public void login(String account, String password) {
		String imei = DeviceUtil.getImei(mContext);
		String imsi = DeviceUtil.getImsi(mContext);

		mFuture = TDNewsApplication.mNewHttpFuture.login(account, MD5Util.getStringMD5(password), imei, imsi,
				new TDNewsFutureListener(mContext) {
					@Override
					public void onStart(AgnettyResult result) {
						super.onStart(result);
						getView().showLoading();
					}

					@Override
					public void onComplete(AgnettyResult result) {
						// No response code is checked: reaching onComplete counts as a successful
						// login.
						getView().onSuccess();
						super.onComplete(result);
					}

					@Override
					public void onException(AgnettyResult result) {
						getView().onFailure();
						super.onException(result);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						getView().hideLoading();
					}
				});
	}

	@Override
	public void initialize() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void destroy() {
		// The handle is cancelled but not cleared.
		if (mFuture != null) {
			mFuture.cancel();
		}
	}
}
