/*
 * Switches on msg.what. SHOW_PROGRESS carries a string resource id in arg1, and DECODED carries
 * the decoded text in obj. Any other code is ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

/**
 * UI-thread side of decoding a picture: shows the progress dialog, then hides it and shows the
 * decoded text (null when nothing was read).
 */
class CaptureHandler extends Handler {
	static final int SHOW_PROGRESS = 1;
	static final int DECODED = 2;

	final CaptureActivity activity;

	CaptureHandler(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SHOW_PROGRESS:
			activity.showProgress(msg.arg1);
			break;
		case DECODED:
			activity.dismissProgress();
			activity.showResult((String) msg.obj);
			break;
		}
	}
}
