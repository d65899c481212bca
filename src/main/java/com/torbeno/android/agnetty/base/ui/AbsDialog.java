/*
 * Dialog base that runs a fixed sequence of setup hooks once the dialog is created.
 */
package com.torbeno.android.agnetty.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * The hooks run from onCreate, once the subclass constructors have set their fields.
 */
public abstract class AbsDialog extends Dialog {

    public AbsDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed order: the two optional hooks first, then initLayout, then initViews; a subclass
        // must override only the last two.
        init(savedInstanceState);
        initBaseViews();
        initLayout();
        initViews();
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initBaseViews() {
    }

    protected abstract void initLayout();

    protected abstract void initViews();
}
