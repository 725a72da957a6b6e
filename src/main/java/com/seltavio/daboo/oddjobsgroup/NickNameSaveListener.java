/*
 * Save button of EditInfoActivity; the caller tells this result apart from the others by its code,
 * 30.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Intent;
import android.view.View;

/**
 * Save: returns the trimmed nickname as "editValue" with result code 30.
 */
class NickNameSaveListener implements View.OnClickListener {
	private final EditInfoActivity activity;

	NickNameSaveListener(EditInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard(activity.contentText);
		Intent data = new Intent();
		// Trimming drops leading and trailing spaces, so an all-blank entry comes back as an empty
		// string.
		data.putExtra("editValue", activity.contentText.getText().toString().trim());
		activity.setResult(30, data);
		activity.finish();
	}
}
