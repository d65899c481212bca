/*
 * Runs third-party account flows: authenticating with a third-party token, and binding or
 * unbinding a third-party id. Each call shows loading when its request starts, routes the outcome
 * to the matching ThirdAccountView callback, and hides loading on finish. Only the latest request
 * handle is kept, and destroy cancels it.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.resp.StringResp;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.view.ThirdAccountView;

public class ThirdAccountPresenter extends Presenter<ThirdAccountView> {

	private AgnettyFuture mFuture;
	private Context mContext;
	
	public ThirdAccountPresenter(Context context) {
		mContext = context;
	}

	/**
	 * 第三方认证
	 */
	public void thirdUserAuth(String token, int snsType) {
		// token and snsType are passed to the request unchanged.
		mFuture = TDNewsApplication.mNewHttpFuture.thirdUserAuth(token, snsType, new TDNewsFutureListener(mContext) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				getView().showLoading();
			}
			@Override
			public void onComplete(AgnettyResult result) {
				StringResp strResp = (StringResp) result.getAttach();
				// Code 200 passes the response data to authSuccess, and 2007 passes it to
				// authFailed. Any other code calls neither, so only the loading indicator changes.
				if (strResp.getCode() == 200) {
					getView().authSuccess(strResp.getData());
				} else if (strResp.getCode() == 2007) {
					getView().authFailed(strResp.getData());
				}
				super.onComplete(result);
			}
			@Override
			public void onException(AgnettyResult result) {
				// A non-blank string attach is forwarded as the error message. A null or blank
				// attach becomes authFailed(null), so the view must supply its own fallback text.
				if (result.getAttach() != null) {
					String errormsg = (String) result.getAttach();
					if(StringUtil.isNotBlank(errormsg)){
						getView().authFailed(errormsg);
					}else {
						getView().authFailed(null);
					}
				}else {
					getView().authFailed(null);
				}
				super.onException(result);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				getView().hideLoading();
			}
		});
	}

	/**
	 * 绑定
	 */
	public void thirdUserBind(String thirdId) {
		mFuture = TDNewsApplication.mNewHttpFuture.thirdUserBind(thirdId, new TDNewsFutureListener(mContext) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				getView().showLoading();
			}
			@Override
			public void onComplete(AgnettyResult result) {
				// The bind result carries no data: completion means success and an exception means
				// failure.
				getView().bindSuccess();
				super.onComplete(result);
			}
			@Override
			public void onException(AgnettyResult result) {
				getView().bindFailed();
				super.onException(result);
			}
			@Override
			public void onFinish() {
				super.onFinish();
				getView().hideLoading();
			}
		});
	}

	/**
	 * 解绑
	 */
	public void thirdUserUnBind(String thirdId) {
		mFuture = TDNewsApplication.mNewHttpFuture.thirdUserUnBind(thirdId, new TDNewsFutureListener(mContext) {
			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				getView().showLoading();
			}
			@Override
			public void onComplete(AgnettyResult result) {
				// Same rule as bind: completion means unbind succeeded.
				getView().unbindSuccess();
				super.onComplete(result);
			}
			@Override
			public void onException(AgnettyResult result) {
				getView().unbindFailed();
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
		// Cancels only the latest request, and the handle is not cleared afterwards.
		if (mFuture != null) {
			mFuture.cancel();
		}
	}

}
