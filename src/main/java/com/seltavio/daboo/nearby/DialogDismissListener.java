/*
 * When a dialog closes, removes it from the WifiFragment's connector as a blocker, keyed by the
 * dialog itself.
 */
package com.seltavio.daboo.nearby;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final WifiFragment fragment;

	DialogDismissListener(WifiFragment wifiFragment) {
		this.fragment = wifiFragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.wifiConnector.removeBlocker(dialog);
	}
}
