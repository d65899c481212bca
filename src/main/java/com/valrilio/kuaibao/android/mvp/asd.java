/*
 * Declares an empty public class with no fields or methods.
 */
package com.valrilio.kuaibao.android.mvp;

public class asd {
}
