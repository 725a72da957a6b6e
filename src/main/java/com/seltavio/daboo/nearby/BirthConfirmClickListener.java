/*
 * Confirms the birthday dialog: it reads the three wheels, turns their positions into a year,
 * month and day, and, when these differ from the fragment's stored birthday, replaces it,
 * refreshes the labels and uploads the health data. The year mapping must match the wheel range
 * that HealthSettingsFragment builds, whose first item is 130 years before the current year.
 */
package com.seltavio.daboo.nearby;

import android.app.Dialog;
import android.view.View;

import com.seltavio.daboo.ui.WheelView;

import java.util.Calendar;

class BirthConfirmClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final WheelView monthCount;
    private final WheelView yearCount;
    private final WheelView dayCount;

    BirthConfirmClickListener(HealthSettingsFragment healthSettingsFragment, Dialog dialog, WheelView monthCount, WheelView yearCount, WheelView dayCount) {
        this.fragment = healthSettingsFragment;
        this.dialog = dialog;
        this.monthCount = monthCount;
        this.yearCount = yearCount;
        this.dayCount = dayCount;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the dialog is gone, so a repeated tap cannot apply the value
        // twice.
        if (dialog.isShowing()) {
            monthCount.stopScrolling();
            yearCount.stopScrolling();
            dayCount.stopScrolling();

            int day = dayCount.getCurrentItem() + 1;
            // Item 0 is 130 years back, so item 110 gives a birthday 20 years before the current
            // year; month items are 0-based like Calendar.MONTH, and day items are one less than
            // the day.
            int year = Calendar.getInstance().get(Calendar.YEAR) - 130 + yearCount.getCurrentItem();
            int month = monthCount.getCurrentItem();
            if (!(fragment.birthday != null && fragment.birthday.get(Calendar.DAY_OF_MONTH) == day && fragment.birthday.get(Calendar.YEAR) == year && fragment.birthday.get(Calendar.MONTH) == month)) {
                fragment.birthday = Calendar.getInstance();
                fragment.birthday.set(Calendar.DAY_OF_MONTH, day);
                fragment.birthday.set(Calendar.YEAR, year);
                fragment.birthday.set(Calendar.MONTH, month);
                fragment.refreshLabels();
                fragment.uploadHealth();

            }
            dialog.dismiss();
        }
    }

    final HealthSettingsFragment fragment;
}
