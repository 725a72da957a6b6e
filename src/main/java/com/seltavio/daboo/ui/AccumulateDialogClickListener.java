/*
 * Dismisses the AccumulatePointsDialog it was built with, whichever view was tapped.
 */
package com.seltavio.daboo.ui;

import android.view.View;

/**
 * A tap on the points card closes it.
 */
class AccumulateDialogClickListener implements View.OnClickListener {
	private final AccumulatePointsDialog dialog;

	AccumulateDialogClickListener(AccumulatePointsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
