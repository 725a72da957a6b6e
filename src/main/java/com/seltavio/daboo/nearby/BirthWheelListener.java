/*
 * Keeps the birthday wheels consistent: whenever the year or month wheel changes, the month range
 * is rebuilt first and then the day range, since the number of days depends on the month left
 * selected.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.ui.OnWheelChangedListener;
import com.seltavio.daboo.ui.WheelView;

class BirthWheelListener implements OnWheelChangedListener {
    private final WheelView yearCount;
    private final WheelView monthCount;
    private final WheelView dayCount;

    BirthWheelListener(HealthSettingsFragment healthSettingsFragment, WheelView yearCount, WheelView monthCount, WheelView dayCount) {
        this.fragment = healthSettingsFragment;
        this.yearCount = yearCount;
        this.monthCount = monthCount;
        this.dayCount = dayCount;
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        fragment.updateMonthWheel(yearCount, monthCount, dayCount);
        fragment.updateDayWheel(yearCount, monthCount, dayCount);
    }

    final HealthSettingsFragment fragment;
}
