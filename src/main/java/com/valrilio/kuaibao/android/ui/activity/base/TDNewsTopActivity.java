/*
 * Gives activities a custom top bar with a left image, a centre title and a right image, each of
 * which can be given a click callback. initTop installs the bar layout and initViews finds its
 * three views. The show methods use the fields that initViews sets. Each show method changes its
 * view only when given a positive resource id or a non-blank title, and it attaches a click
 * listener only when the listener passed in is non-null.
 */
package com.valrilio.kuaibao.android.ui.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.android.agnetty.utils.StringUtil;
import com.valrilio.kuaibao.android.listener.OnLeftListener;
import com.valrilio.kuaibao.android.listener.OnRightListener;
import com.valrilio.kuaibao.android.listener.OnTitleListener;
import com.valrilio.kuaibao.android.ui.base.BaseTopFragmentActivity;
import com.valrilio.kuaibao.android.v2.R;

public abstract class TDNewsTopActivity extends BaseTopFragmentActivity {

	protected ImageView mLeftIV;
	protected TextView mCenterTV;
	protected ImageView mRightIV;

	@Override
	protected void initTop() {
		showCustomView(R.layout.layout_custom_top);
	}

	@Override
	protected void initViews() {

		mLeftIV = (ImageView) findViewById(R.id.custom_top_left);
		mCenterTV = (TextView) findViewById(R.id.custom_top_middle);
		mRightIV = (ImageView) findViewById(R.id.custom_top_right);

	}

	@Override
    public void showLeft(int imgRes, final OnLeftListener listener) {
		// A resource id of 0 or less leaves the left view as it was, including any listener set by
		// an earlier call.
		if (imgRes > 0) {
			mLeftIV.setBackgroundResource(imgRes);
			if (listener != null) {
				mLeftIV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onLeft();
						}
					}
				});
			}
		}
	}

	@Override
    public void showRightImg2(int imgRes, final OnRightListener listener) {
		// As with the left view, a non-positive id skips both the image and the listener.
		if (imgRes > 0) {
			mRightIV.setBackgroundResource(imgRes);
			if (listener != null) {
				mRightIV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onRight();
						}
					}
				});
			}
		}
	}

	@Override
    public void showTitle(String title, final OnTitleListener listener) {
		// A blank title is skipped entirely, so the previous text and any earlier click listener
		// stay in place.
		if (StringUtil.isNotBlank(title)) {
			mCenterTV.setText(title);
			if (listener != null) {
				mCenterTV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onTitle();
					}
				});
			}
		}
	}

}
