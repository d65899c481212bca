/*
 * Base for presenters. It holds one view of type T, set through setView, and declares four
 * lifecycle hooks that each subclass implements.
 */
package com.valrilio.kuaibao.android.mvp.presenter;

import android.content.Context;

import com.valrilio.kuaibao.android.event.WEventLog;
import com.valrilio.kuaibao.android.mvp.view.IView;

import de.greenrobot.event.EventBus;

import java.util.Map;

public abstract class Presenter<T extends IView> {
	private T view;

	public abstract void initialize();

	public abstract void resume();

	public abstract void pause();

	public abstract void destroy();

	public void setView(T view) {
		this.view = view;
	}

	public T getView() {
		return view;
	}

	/**
	 * 记录事件.
	 */
	public void onEvent(Context context, String eventId, Map<String, Map<String, String>> params) {
		// The event is only posted on the default EventBus; a subscriber to WEventLog does the
		// actual logging.
		WEventLog wEventLog = new WEventLog(context, eventId, params);
		EventBus.getDefault().post(wEventLog);
	}
}
