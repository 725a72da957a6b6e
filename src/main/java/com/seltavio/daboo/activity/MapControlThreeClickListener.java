package com.seltavio.daboo.activity;

import android.view.View;

class MapControlThreeClickListener implements View.OnClickListener {

	final MessageMapActivity activity;

	MapControlThreeClickListener(MessageMapActivity aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View arg0) {
		// Only forwards the click. The behaviour lives in mapHelper.zoomIn.
		activity.mapHelper.zoomIn();
	}

}
