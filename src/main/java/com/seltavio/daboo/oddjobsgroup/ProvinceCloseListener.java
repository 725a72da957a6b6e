/*
 * Back icon of SelfProvinceInfoEdit; it ends the screen with no result set, so the caller sees the
 * default cancelled result.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.view.View;

/**
 * The province list's back icon: leaves without choosing a region.
 */
class ProvinceCloseListener implements View.OnClickListener {
	private final SelfProvinceInfoEdit activity;

	ProvinceCloseListener(SelfProvinceInfoEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
