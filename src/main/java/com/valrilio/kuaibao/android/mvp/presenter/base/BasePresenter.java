package com.valrilio.kuaibao.android.mvp.presenter.base;

import android.content.Context;

import com.torbeno.android.agnetty.future.core.AgnettyFuture;
import com.valrilio.kuaibao.android.mvp.presenter.Presenter;
import com.valrilio.kuaibao.android.mvp.view.IView;

/**
 * Presenter holding its context and the last request started, which destroy cancels.
 */
public abstract class BasePresenter<V extends IView> extends Presenter<V> {

	protected Context mContext;
	protected AgnettyFuture mFuture;

	public BasePresenter(Context context) {
		mContext = context;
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
		if (null != mFuture) {
			mFuture.cancel();
			mFuture = null;
		}
	}
}
