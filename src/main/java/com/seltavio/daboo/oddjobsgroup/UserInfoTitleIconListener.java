/*
 * Title icon of ImprovedUserInfoActivity; it calls the activity's own onClick with the submit
 * button's view, so the button's checks and upload run unchanged.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.view.View;

import com.seltavio.daboo.R;

/**
 * The title icon submits the form like its submit button: checked first, then uploaded.
 */
class UserInfoTitleIconListener implements View.OnClickListener {

	private final ImprovedUserInfoActivity activity;

	UserInfoTitleIconListener(ImprovedUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onClick(activity.findViewById(R.id.into_addjobs_but));
	}
}
