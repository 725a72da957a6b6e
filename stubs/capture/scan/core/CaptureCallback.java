// Stand-in for the private scan library capture.scan.core (published nowhere): what a scanner
// screen (a subclass of com.google.zxing.client.android.CaptureActivity) is told.
package capture.scan.core;

import android.app.Activity;
import android.graphics.Bitmap;

public interface CaptureCallback {

	/**
	 * A code was read: its text, or null when a code was seen but could not be read. Scanning
	 * stays paused unless this returns true (or restartPreviewAfterDelay is called).
	 */
	boolean onDecoded(String text, Bitmap source);

	void onCaptureStart(Activity activity);

	void onCapturePause(Activity activity);

	void onCaptureStop(Activity activity);

	/** Scanning (re)starts: the viewfinder is to be redrawn. */
	void drawViewfinder();
}
