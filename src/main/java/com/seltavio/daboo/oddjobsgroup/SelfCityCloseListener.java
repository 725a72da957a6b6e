/*
 * Back icon of SelfCityInfoEdit; it sets result 20 rather than the choice result 10, and attaches
 * no data intent.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.view.View;

/**
 * The city list's back icon: result 20, which closes the province list too.
 */
class SelfCityCloseListener implements View.OnClickListener {
	private final SelfCityInfoEdit activity;

	SelfCityCloseListener(SelfCityInfoEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(20);
		activity.finish();
	}
}
