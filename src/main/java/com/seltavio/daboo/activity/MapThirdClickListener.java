/*
 * Click handler that forwards each click to zoomIn on MapActivity's map controller.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class MapThirdClickListener implements View.OnClickListener {

	final MapActivity activity ;
	MapThirdClickListener(MapActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {
		this.activity.mapController.zoomIn();

	}
}
