/*
 * Date picker callback: subclasses must handle the chosen year, month and day, while overriding
 * cancel is optional.
 */
package com.valrilio.kuaibao.android.ui.widget.datepicker;

public abstract class SlideDateTimeListener {

    abstract public void onDateTimeSet(int year, int month, int day);

    public void onDateTimeCancel() {

    }
}
