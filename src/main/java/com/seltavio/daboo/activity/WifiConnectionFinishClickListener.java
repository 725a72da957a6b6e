/*
 * Click listener built with a WifiConnectionFragmentActivity. A tap ends that activity, which
 * returns the user to the screen below it.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class WifiConnectionFinishClickListener implements View.OnClickListener {
	final WifiConnectionFragmentActivity activity;

	WifiConnectionFinishClickListener(WifiConnectionFragmentActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the change-Wi-Fi screen on click.
	 */
	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
