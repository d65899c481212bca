/*
 * Splits activity creation into hooks that always run after super.onCreate and in this order:
 * init, initBaseViews, initLayout, initViews.
 */
package com.valrilio.kuaibao.android.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity template: init, base views, main layout, then views, in onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected boolean mNetOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(savedInstanceState);
        initBaseViews();
        initLayout();
        initViews();
    }

    /**
     * Receives the saved state and does nothing by default; it runs before any view is built.
     */
    protected void init(Bundle savedInstanceState) {
    }

    protected abstract void initBaseViews();

    protected abstract void initLayout();

    protected abstract void initViews();
}
