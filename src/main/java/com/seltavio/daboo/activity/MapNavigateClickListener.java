/*
 * Forwards a click to showMapChooser on the owning map activity; the clicked view is ignored.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class MapNavigateClickListener implements View.OnClickListener {

	final MessageMapActivity activity;

	MapNavigateClickListener(MessageMapActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.showMapChooser();
	}

}
