/*
 * Click handler that forwards each click to zoomOut on MapActivity's map controller.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class MapSecondClickListener implements View.OnClickListener {

	final MapActivity activity ;
	MapSecondClickListener(MapActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {
		this.activity.mapController.zoomOut();

	}
}
