/*
 * Holds the WiFiShareActivity it is given and ends that activity when its view is tapped, acting
 * as a close control.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class WiFiShareFinishClickListener implements View.OnClickListener {
	final WiFiShareActivity activity;

	WiFiShareFinishClickListener(WiFiShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * Closes the share screen on click.
	 */
	@Override
	public void onClick(View view) {
		this.activity.finish();
	}
}
