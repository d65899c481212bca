/*
 * Builds and shows a dialog pinned to the bottom of the screen with two actions for a list item,
 * delete and copy link. Each action is forwarded to an OnMoreListener and then closes the dialog.
 * The shown Dialog is returned so the caller can dismiss it.
 */
package com.valrilio.kuaibao.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrilio.kuaibao.android.data.bean.ContentPreview;
import com.valrilio.kuaibao.android.ui.listener.OnMoreListener;
import com.wanews.ctv.imageload.R;

public final class ItemMoreAlert {
	/**
	 * 更多操作（删除、复制链接）
	 * 
	 * @param context
	 * @param cp
	 * @param listener
	 * @return
	 */
	public static Dialog showMoreAlert(final Context context,
			final ContentPreview cp, final OnMoreListener listener) {
		// The dialog style comes from the image-loading library's R, while the layout and ids come
		// from the app's own R.
		final Dialog dialog = new Dialog(context, R.style.app_dialog_theme);
		View v = LayoutInflater.from(context).inflate(com.valrilio.kuaibao.android.v2.R.layout.include_item_more, null);
		// A minimum width far wider than any screen makes the content fill the whole window width.
		v.setMinimumWidth(10000);
		
		v.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_delContent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener or item still dismisses the dialog, just without the callback.
				if(listener != null && cp != null) {
					listener.onDelItem(cp);
				}
				dialog.dismiss();
			}
		});
		
		v.findViewById(com.valrilio.kuaibao.android.v2.R.id.id_copyLink).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null && cp != null) {
					// The share URL is used when it is non-empty; otherwise the source URL is
					// passed.
					listener.onCopyLink(!TextUtils.isEmpty(cp.getShareUrl())?cp.getShareUrl():cp.getSrcUrl());
				}
				dialog.dismiss();
			}
		});
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;// 新位置X坐标
		lp.gravity = Gravity.BOTTOM;
		// The bottom gravity is applied to the window before the content is set and the dialog
		// shown.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(v);

		dialog.show();
		return dialog;
	}
}
