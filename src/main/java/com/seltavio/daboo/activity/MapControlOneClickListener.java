package com.seltavio.daboo.activity;

import android.view.View;

class MapControlOneClickListener implements View.OnClickListener {

	final MessageMapActivity activity;

	MapControlOneClickListener(MessageMapActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View arg0) {
		// Only forwards the click. The behaviour lives in mapHelper.locateMe.
		activity.mapHelper.locateMe();
	}
}
