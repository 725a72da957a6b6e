/*
 * Converts dp to whole pixels using the display metrics of the given Resources, so the result
 * follows that configuration's density.
 */
package com.seltavio.daboo.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DisplayUtils {
	/** Density-independent pixels to whole pixels, rounded to the nearest (1.5 dp at 2x is 3). */
	public static int dipToPx(Resources resources, float dip) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics()));
	}
}
