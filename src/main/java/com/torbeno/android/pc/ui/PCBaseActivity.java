package com.torbeno.android.pc.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Picture chooser screens: onCreate runs init, initLayout and initViews in that order.
 */
public abstract class PCBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(savedInstanceState);
		initLayout();
		initViews();
	}

	protected void init(Bundle savedInstanceState) {
	}

	protected abstract void initLayout();

	protected abstract void initViews();
}
