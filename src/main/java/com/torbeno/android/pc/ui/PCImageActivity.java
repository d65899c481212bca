/*
 * Shows one local picture full screen with the shared ImageLoader and closes on a tap anywhere on
 * the root view.
 */
package com.torbeno.android.pc.ui;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbeno.android.pc.R;

/**
 * Full-screen preview of the picture in "input_image_path"; a tap closes it.
 */
public class PCImageActivity extends PCBaseActivity {

	@Override
	protected void initLayout() {
		setContentView(R.layout.pc_activity_image);
	}

	@Override
	protected void initViews() {
		ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("input_image_path"),
				(ImageView) findViewById(R.id.pc_image_iv));
		findViewById(R.id.pc_image_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
