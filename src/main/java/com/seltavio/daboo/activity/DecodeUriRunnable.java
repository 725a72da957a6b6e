/*
 * Turns the URI into a file path with CaptureActivity.getPathFromUri and reuses
 * DecodePathRunnable.decode; a null path gives null.
 */
package com.seltavio.daboo.activity;

import android.net.Uri;

import com.seltavio.daboo.R;

/**
 * Reads a code from a picture picked from the gallery (a file or MediaStore URI) off the UI
 * thread and passes the text (null when none) to the scanner's uiHandler.
 */
class DecodeUriRunnable implements Runnable {
	final CaptureActivity activity;
	final Uri uri;

	DecodeUriRunnable(CaptureActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void run() {
		activity.uiHandler.obtainMessage(CaptureHandler.SHOW_PROGRESS, R.string.isloading_message, 0).sendToTarget();
		String text = null;
		try {
			text = DecodePathRunnable.decode(CaptureActivity.getPathFromUri(activity, uri));
		} catch (RuntimeException e) {
			// an unreadable URI counts as a picture without a code
		}
		// Posted also after a RuntimeException, so the progress dialog shown above gets dismissed.
		activity.uiHandler.obtainMessage(CaptureHandler.DECODED, text).sendToTarget();
	}
}
