/*
 * Title icon of EditUserInfoActivity; the update task is started before finish, so its request
 * goes out while the screen is closing.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.view.View;

/**
 * The title icon leaves the editor the way Back does: the profile is submitted, then the screen
 * closes.
 */
class SubmitClickListener implements View.OnClickListener {

	private final EditUserInfoActivity activity;

	SubmitClickListener(EditUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new UserInfoUpdateTask(activity).execute();
		activity.finish();
	}
}
