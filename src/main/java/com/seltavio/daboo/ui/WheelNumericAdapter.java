/*
 * Maps a zero-based wheel index to the value minValue + index and formats it for display.
 */
package com.seltavio.daboo.ui;

import android.content.Context;

/**
 * Items of a WheelView for the numbers min..max, each shown with String.format(format, value).
 */
public class WheelNumericAdapter {
	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	public WheelNumericAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		// The count is inclusive: min 1 and max 12 give 12 items, and max below min gives 0.
		return Math.max(0, maxValue - minValue + 1);
	}

	public String getItemText(int index) {
		// An out-of-range index yields null, which WheelView's onDraw skips, leaving blank rows
		// past either end.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// Without a format, the plain decimal string is used.
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getMinValue() {
		return minValue;
	}
}
