/*
 * Click handler that dismisses the Dialog passed in at construction, and does nothing when that
 * dialog is null.
 */
package com.seltavio.daboo.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

	final MessageDetailsActivity activity ;
	private final Dialog dialog;

	DialogDismissClickListener(MessageDetailsActivity activity, Dialog dialog) {
	this.activity = activity;

	this.dialog = dialog;
}


	@Override
	public void onClick(View view) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}
}
