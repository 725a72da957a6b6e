/*
 * Receives the date picked in a DatePickerDialog and writes it into the given TextView as
 * year-month-day. The view changes only when AddCouPonActivity.isNotBeforeToday accepts the date.
 */
package com.seltavio.daboo.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

class CouponDateSetListener implements DatePickerDialog.OnDateSetListener {
    
    final AddCouPonActivity activity;
    
    private final TextView dateView;
    
    CouponDateSetListener(AddCouPonActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (activity.isNotBeforeToday(year, monthOfYear, dayOfMonth)) {
            // DatePicker months are zero-based, so monthOfYear 0 with dayOfMonth 5 shows as
            // "Y-1-5". No zero padding is added.
            dateView.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
        }
    }
    
}
