/*
 * The back button pops the top settings fragment at once and finishes the activity only when there
 * was nothing to pop.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
	final SettingsActivity activity;
	SettingsBackClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.getSupportFragmentManager().popBackStackImmediate() == false) {
			activity.finish();
		}
	}
}
