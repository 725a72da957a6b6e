package com.seltavio.daboo.activity;

import android.view.View;

class MapControlTwoClickListener implements View.OnClickListener {

	final MessageMapActivity activity;

	MapControlTwoClickListener(MessageMapActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View arg0) {
		// Only forwards the click. The behaviour lives in mapHelper.zoomOut.
		activity.mapHelper.zoomOut();
	}
}
