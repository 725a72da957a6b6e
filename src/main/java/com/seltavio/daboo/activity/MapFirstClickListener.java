/*
 * Click handler that forwards each click to locateMe on MapActivity's map controller.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class MapFirstClickListener implements View.OnClickListener {

	final MapActivity activity ;
	MapFirstClickListener(MapActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {
		this.activity.mapController.locateMe();

	}
}
