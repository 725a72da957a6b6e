/*
 * Click handler that asks the owning LocationFragment's map controller to locate the user.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

final class LocationClickListener implements View.OnClickListener {
    private final LocationFragment mLocationFragment;

    public LocationClickListener(LocationFragment locationFragment) {
	this.mLocationFragment = locationFragment;
    }

    @Override
    public void onClick(View v) {
	mLocationFragment.mapManager.locateMe();	
    }
}
