/*
 * Keeps the activity and finishes it on any click, whichever view was clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * The title's up icon: closes the screen, back to the one below it.
 */
class BaseActivityFinishClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityFinishClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
