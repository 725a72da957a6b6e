/*
 * Passes every click to activity.closeScanner without checking which view was clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * The title bar's up icon closes the scanner.
 */
class CaptureMenuClickListener implements View.OnClickListener {
	final CaptureActivity activity;

	CaptureMenuClickListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeScanner();
	}
}
