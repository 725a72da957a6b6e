/*
 * Holds the activity, but onDismiss does nothing, so closing the popup changes no scanner state.
 */
package com.seltavio.daboo.activity;

import android.widget.PopupWindow;

/**
 * The "more" menu closed without a choice: the scan line animation, cancelled only when a photo
 * is picked, keeps running, so nothing has to be restored.
 */
class CaptureMenuDismissListener implements PopupWindow.OnDismissListener {
	final CaptureActivity activity;

	CaptureMenuDismissListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
	}
}
