/*
 * Click handler for the waiting dialog's action button that dismisses the dialog it was built
 * with.
 */
package com.seltavio.daboo.ui;

import android.view.View;

class WaitingDialogClickListener implements View.OnClickListener {
	final WaitingDialog dialog;
	WaitingDialogClickListener(WaitingDialog dialog) {
		super();
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
