/*
 * Dismiss listener that finishes the activity hosting a WifiShareFragment, so closing the dialog
 * also closes that screen.
 */
package com.seltavio.daboo.nearby;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnDismissListener {
	final WifiShareFragment fragment;

	DialogFinishListener(WifiShareFragment wifiShareFragment) {
		this.fragment = wifiShareFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.getActivity().finish();
	}
}
