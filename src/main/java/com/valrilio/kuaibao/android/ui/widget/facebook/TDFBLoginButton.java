/*
 * Shows Facebook's login button with the launcher icon as its background and no label text. Each
 * of the three constructors does this the same way, so inflating the view from XML and creating it
 * in code give the same result.
 */
package com.valrilio.kuaibao.android.ui.widget.facebook;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.login.widget.LoginButton;
import com.wanews.ctv.imageload.R;

public class TDFBLoginButton extends LoginButton {
    public TDFBLoginButton(Context context) {
        super(context);

        // This runs after super, so it replaces any background and label that the parent
        // constructor set.
        setBackgroundResource(R.drawable.ic_launcher);
        setText("");
    }

    public TDFBLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundResource(R.drawable.ic_launcher);
        setText("");
    }

    public TDFBLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.ic_launcher);
        setText("");
    }
}
