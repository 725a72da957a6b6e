// Stand-in for the private scan library capture.scan.core (published nowhere): the static scan
// settings and the start of a scan.
package capture.scan.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.zxing.client.android.CaptureActivity;

public final class ScanConfig {
	private static Class<? extends Activity> captureActivity = CaptureActivity.class;
	private static boolean orientationLocked;
	private static boolean beepEnabled = true;
	private static boolean vibrateEnabled = true;
	private static int layoutId;

	private ScanConfig() {
	}

	public static void setCaptureActivity(Class<? extends Activity> activityClass) {
		captureActivity = activityClass;
	}

	public static void setOrientationLocked(boolean locked) {
		orientationLocked = locked;
	}

	public static void setBeepEnabled(boolean enabled) {
		beepEnabled = enabled;
	}

	public static void setVibrateEnabled(boolean enabled) {
		vibrateEnabled = enabled;
	}

	/** The scanner screen's layout; 0 = a plain preview with a viewfinder. */
	public static void setLayoutId(int id) {
		layoutId = id;
	}

	public static int getLayoutId() {
		return layoutId;
	}

	public static boolean isBeepEnabled() {
		return beepEnabled;
	}

	public static boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	/** Applies the settings to a starting scanner screen (locks its orientation if asked). */
	public static void attach(Activity activity) {
		if (orientationLocked) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** Opens the configured scanner screen; its result comes back with requestCode. */
	public static void startScan(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, captureActivity), requestCode);
	}
}
