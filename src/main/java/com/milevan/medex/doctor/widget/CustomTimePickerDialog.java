package com.milevan.medex.doctor.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the outpatient shift screen: hour and minute, reported through the
 * listener only when the user confirms.
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
