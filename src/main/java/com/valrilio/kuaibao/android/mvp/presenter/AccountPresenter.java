/*
 * Fetches the current account over HTTP and reports the outcome to an AccountView. getAccountInfo
 * starts the request, keeps its handle in the inherited mFuture, and maps the listener's callbacks
 * onto the view. It can show a loading indicator at start and hide it at finish, calls accountSucc
 * for an Account result, and calls accountFail on an exception or any other result. Each callback
 * checks getView for null before using it.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.andview.refreshview.utils.LogUtils;
import com.torbeno.android.agnetty.future.core.AgnettyResult;
import com.valrilio.kuaibao.android.TDNewsApplication;
import com.valrilio.kuaibao.android.data.bean.Account;
import com.valrilio.kuaibao.android.listener.TDNewsFutureListener;
import com.valrilio.kuaibao.android.mvp.presenter.base.BasePresenter;
import com.valrilio.kuaibao.android.mvp.view.AccountView;

public class AccountPresenter extends BasePresenter<AccountView> {

	public AccountPresenter(Context context) {
		super(context);
	}

	public void getAccountInfo(final boolean isShowLoading) {

		mFuture = TDNewsApplication.mNewHttpFuture.account(new TDNewsFutureListener(mContext) {

			@Override
			public void onStart(AgnettyResult result) {
				super.onStart(result);
				if (isShowLoading) {
					if (getView() != null) {
						getView().showLoading();
					}
				}
			}

			@Override
			public void onException(AgnettyResult result) {
				LogUtils.d("網絡異常..." + result.getException().getMessage());
				if (getView() != null) {
					getView().accountFail();
				}
				super.onException(result);
			}

			@Override
			public void onComplete(AgnettyResult result) {
				// A null attachment calls neither accountSucc nor accountFail; any non-null object
				// that is not an Account counts as a failure.
				if (result.getAttach() != null) {
					if (result.getAttach() instanceof Account) {
						Account mAccount = (Account) result.getAttach();
						if (getView() != null) {
							getView().accountSucc(mAccount);
						}
					} else {
						if (getView() != null) {
							getView().accountFail();
						}
					}
				}

				super.onComplete(result);
			}

			@Override
			public void onFinish(int resultState, AgnettyResult result) {
				super.onFinish(resultState, result);
				// The loader is hidden only when it was shown, matching the isShowLoading check in
				// onStart.
				if (isShowLoading) {
					if (getView() != null) {
						getView().hideLoading();
					}
				}
			}
		});
	}
}
