/*
 * Empty marker interface that declares no constants or methods.
 */
package com.valrilio.kuaibao.android.cst;

public interface KEY {

}
