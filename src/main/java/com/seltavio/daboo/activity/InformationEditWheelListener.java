/*
 * Wheel-change listener for the year, month and day wheels of the date picker. Any change
 * refreshes the month wheel first and then the day wheel through the activity. The wheel that
 * moved and its old and new values are not used, so every wheel triggers the same refresh.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.ui.OnWheelChangedListener;
import com.seltavio.daboo.ui.WheelView;

class InformationEditWheelListener implements OnWheelChangedListener {
    
    final InformationEditDisplayActivity activity;
    
    private final WheelView yearWheel, monthWheel, dayWheel;
    
    InformationEditWheelListener(InformationEditDisplayActivity activity, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        this.activity = activity;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        activity.updateMonthWheel(yearWheel, monthWheel, dayWheel);
        activity.updateDayWheel(yearWheel, monthWheel, dayWheel);
    }
    
}
