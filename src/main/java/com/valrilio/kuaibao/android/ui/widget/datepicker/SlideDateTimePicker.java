/*
 * Wraps the platform date dialog in a support DialogFragment set up through a Builder. The
 * fragment keeps a reference to the picker object, builds the dialog from its initial and maximum
 * dates, and reports either a chosen date or a cancel to the picker's listener. A listener must be
 * set before show, because both callbacks call it directly.
 */
package com.valrilio.kuaibao.android.ui.widget.datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog: {@code new Builder(fm).setListener(..).setInitialDate(..).setMaxDate(..).build().show()}.
 * The chosen date goes to the SlideDateTimeListener (month 0-based).
 */
public class SlideDateTimePicker {

    private FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private Date mMaxDate;

    public void show() {
        PickerFragment fragment = new PickerFragment();
        // Settings reach the fragment only through this field, not through arguments, which is why
        // onCreate retains the instance.
        fragment.mPicker = this;
        fragment.show(mFragmentManager, "SlideDateTimePicker");
    }

    public static class PickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private SlideDateTimePicker mPicker;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps mPicker across a configuration change.
            setRetainInstance(true);
            if (mPicker == null) {
                // Restored after the process died: the caller's listener is gone, so no dialog.
                setShowsDialog(false);
                dismissAllowingStateLoss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar c = Calendar.getInstance();
            // Without an initial date, the dialog opens on today's date.
            if (mPicker.mInitialDate != null) {
                c.setTime(mPicker.mInitialDate);
            }
            // Calendar.MONTH is 0-based, the same convention DatePickerDialog takes here and
            // returns in onDateSet.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (mPicker.mMaxDate != null) {
                // Days after the max date cannot be chosen; the limit is given in epoch
                // milliseconds.
                dialog.getDatePicker().setMaxDate(mPicker.mMaxDate.getTime());
            }
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mPicker.mListener.onDateTimeSet(year, month, dayOfMonth);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Runs only when the dialog is cancelled, such as with the back key, not on a plain
            // dismiss.
            mPicker.mListener.onDateTimeCancel();
        }
    }

    public static class Builder {
        /**
         * Each Builder fills one picker object, and build() returns that same object, so setter
         * calls made after build still change it.
         */
        private SlideDateTimePicker mPicker = new SlideDateTimePicker();

        public Builder(FragmentManager fm) {
            mPicker.mFragmentManager = fm;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date date) {
            mPicker.mInitialDate = date;
            return this;
        }

        public Builder setMaxDate(Date date) {
            mPicker.mMaxDate = date;
            return this;
        }

        public SlideDateTimePicker build() {
            return mPicker;
        }
    }
}
