/*
 * A PopupWindow subclass that only stores the Context it is given.
 */
package com.valrilio.kuaibao.android.ui.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class ObjectConfigPopWindow extends PopupWindow {

	private Context mContext;

	public ObjectConfigPopWindow(Context ctx) {
		this.mContext = ctx;
	}
}
