/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.valrilio.kuaibao.android.ui.listener;

public interface OnMenuListener {

}
