/*
 * Scales values by the system display density, which is read once at class load, and rounds to the
 * nearest: 10 at density 1.5 gives 15.
 */
package com.seltavio.daboo.utils;

import android.content.res.Resources;

public class SystemDisplayUtils {
    public static final float density = Resources.getSystem().getDisplayMetrics().density;
	public static int dp(final int pixel){
		return (int) (pixel * density + 0.5f);
	}

}
