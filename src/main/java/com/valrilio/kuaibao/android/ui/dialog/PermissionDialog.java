/*
 * Modal dialog that shows a title and message given by the caller with cancel and OK buttons,
 * reusing the clean-cache layout and choosing the message colour by night mode.
 */
package com.valrilio.kuaibao.android.ui.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.valrilio.kuaibao.android.ui.base.BaseDialog;
import com.valrilio.kuaibao.android.v2.R;

public class PermissionDialog extends BaseDialog{

	private String mTitle;
	private String mContent;
	
	public PermissionDialog(Context context, String title, String content) {
		super(context);
		mTitle = title;
		mContent = content;
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.dialog_cleancache);
	}

	@Override
	protected void initViews() {
		showTitle(mTitle);
		// Neither an outside touch nor Back closes it, so the user has to pick one of the two
		// buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		TextView contentTv = (TextView) findViewById(R.id.cleancache_content);
		contentTv.setText(mContent);
		contentTv.setTextColor(mIsNight ? ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_white) : ContextCompat.getColor(mContext, com.wanews.ctv.imageload.R.color.common_black));
		showDouble(com.wanews.ctv.imageload.R.string.common_cancel, com.wanews.ctv.imageload.R.string.common_ok);
	}

}
