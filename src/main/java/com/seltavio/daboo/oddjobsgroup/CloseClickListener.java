/*
 * Back icon of EditInfoActivity; no setResult call is made here, so the caller gets the default
 * cancelled result.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.view.View;

/**
 * The title bar's back icon: hides the keyboard and leaves without a result.
 */
class CloseClickListener implements View.OnClickListener {
	private final EditInfoActivity activity;

	CloseClickListener(EditInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(activity.contentText);
		activity.finish();
	}
}
