/*
 * Handles the confirm button of a three-wheel birthday picker dialog. It stops the wheels and
 * turns their positions into a year, month and day, which it stores in the activity's
 * birthCalendar. It then shows the formatted date on the birthday row, asks the activity to save
 * it through updateUserInfo(4), and dismisses the dialog. Clicks that arrive while the dialog is
 * not showing change nothing.
 */
package com.seltavio.daboo.activity;

import android.app.Dialog;
import android.view.View;

import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.WheelView;

import java.util.Calendar;

class DatePickConfirmListener implements View.OnClickListener {

    final InformationEditDisplayActivity activity;

    private final Dialog dialog;

    private final WheelView monthWheel, yearWheel, dayWheel;

    DatePickConfirmListener(final InformationEditDisplayActivity activity, final Dialog dialog, WheelView monthWheel,
            WheelView yearWheel, WheelView dayWheel) {
        this.activity = activity;
        this.dialog = dialog;
        this.monthWheel = monthWheel;
        this.yearWheel = yearWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            monthWheel.stopScrolling();
            yearWheel.stopScrolling();
            dayWheel.stopScrolling();
            // Wheel items are zero-based, so day index 0 means day 1 and month index 0 means month
            // 1.
            int day = dayWheel.getCurrentItem() + 1;
            // the year wheel starts 130 years before the current year
            int year = Calendar.getInstance().get(Calendar.YEAR) - 130 + yearWheel.getCurrentItem();
            int month = monthWheel.getCurrentItem() + 1;
            String caledar = year + "-" + month + "-" + day;
            // A fresh Calendar is used, so fields not set below, such as the time of day, come
            // from the moment of confirmation. Calendar.MONTH is zero-based, hence month - 1.
            activity.birthCalendar = Calendar.getInstance();
            activity.birthCalendar.set(Calendar.YEAR, year);
            activity.birthCalendar.set(Calendar.MONTH, month - 1);
            activity.birthCalendar.set(Calendar.DAY_OF_MONTH, day);

            if (caledar != null && !caledar.equals("")) {
                activity.birthdayItem.setRightText(activity.dateFormat.format(activity.birthCalendar.getTime()));
                activity.updateUserInfo(4);
            } else {
                activity.birthdayItem.setRightText(activity.getResources().getString(R.string.not_setted));
            }

            dialog.dismiss();
        }
    }

}
