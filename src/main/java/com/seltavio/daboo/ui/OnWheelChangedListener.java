package com.seltavio.daboo.ui;

/**
 * Told when the selected item of a WheelView changes; the values are item indexes.
 */
public interface OnWheelChangedListener {
	void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
