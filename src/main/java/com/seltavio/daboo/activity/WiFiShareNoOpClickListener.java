/*
 * Empty click handler for WiFiShareActivity. Setting it makes the view clickable, while a tap
 * changes nothing.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * Set on the title text of the share screen; a click does nothing.
 */
class WiFiShareNoOpClickListener implements View.OnClickListener {
	final WiFiShareActivity activity;

	WiFiShareNoOpClickListener(WiFiShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
	}
}
