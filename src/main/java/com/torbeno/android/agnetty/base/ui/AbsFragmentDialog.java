package com.torbeno.android.agnetty.base.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The subclass drives the hooks from the dialog it creates.
 */
public abstract class AbsFragmentDialog extends DialogFragment {

    protected void init(Bundle savedInstanceState) {
    }

    protected abstract void initLayout();

    protected abstract void initViews();
}
