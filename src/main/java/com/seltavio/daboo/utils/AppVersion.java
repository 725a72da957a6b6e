/*
 * Returns the app's version name from the package manager, caching it statically after the first
 * successful lookup; a failed lookup returns "Unknown" and is retried next call.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {
	private static String versionName = null;
	
	public static String getVersionName(Context context) {
		if (versionName != null)
			return versionName;
		String name = "Unknown";
		try {
			versionName = context.getPackageManager().
						getPackageInfo(context.getPackageName(), 0).versionName;
			name = versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}
}
