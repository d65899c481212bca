/*
 * Shows a clear icon in the right compound-drawable slot only while the field is focused and holds
 * text, and empties the field when a touch is released over that icon. Every edit, through the
 * TextWatcher, and every focus change calls updateClear, which replaces only that slot and keeps
 * the other three drawables. A release inside the icon area is consumed and sets the text to "".
 * That re-runs updateClear, which hides the icon, and only then is the optional Listener told.
 */
package com.valrilio.kuaibao.android.ui.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its end while it has focus and text.
 */
public class ClearableEditText extends EditText {

    private Drawable mClear;
    private Listener mListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds are set once
        // here to the icon's intrinsic size.
        mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        // Index 2 is the right slot; it gets the icon only when the field is both focused and
        // non-empty, otherwise null.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is the icon's width just inside the right padding; for example, width 600,
        // right padding 20 and icon 48 means x above 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClear.getIntrinsicWidth()) {
            setText("");
            if (mListener != null) {
                mListener.didClearText();
            }
            // Returning true consumes the release, so the base class does not also treat it as a
            // normal tap.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Listener {
        void didClearText();
    }
}
