/*
 * Handles only the ACTION_DOWN of the MENU key, and only while morePopup exists and is showing. It
 * consumes that event by returning true; every other key event goes on to normal handling.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * The MENU key closes the open "more" menu again.
 */
class CaptureMenuKeyListener implements View.OnKeyListener {
	final CaptureActivity activity;

	CaptureMenuKeyListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
				&& activity.morePopup != null && activity.morePopup.isShowing()) {
			activity.morePopup.dismiss();
			return true;
		}
		return false;
	}
}
