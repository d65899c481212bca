/*
 * One-method listener: implementers react in onLeft, which takes and returns nothing.
 */
package com.valrilio.kuaibao.android.listener;

public interface OnLeftListener {
    void onLeft();
}
