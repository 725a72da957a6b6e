/*
 * Keeps the birth dialog's month and day ranges valid whenever the year or month wheel moves.
 */
package com.seltavio.daboo.nearby;

import com.seltavio.daboo.ui.OnWheelChangedListener;
import com.seltavio.daboo.ui.WheelView;

class WheelChangeListener implements OnWheelChangedListener {
	private final WheelView monthWheel;
	private final WheelView yearWheel;
	private final WheelView dayWheel;
	final RegisterStep3Fragment f;
	WheelChangeListener(RegisterStep3Fragment fragment,WheelView monthWheel, WheelView yearWheel,
			WheelView dayWheel) {
		f = fragment;
		this.monthWheel = monthWheel;
		this.yearWheel = yearWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
		// The month is rebuilt first because the day range is computed from the month index after
		// it has been clamped to the new year's range.
		f.updateMonthWheel(monthWheel, yearWheel, dayWheel);
		f.updateDayWheel(monthWheel, yearWheel, dayWheel);
	}
}
