/*
 * Dismisses the fragment's share dialog if it is showing; any dismiss listener on that dialog,
 * such as DialogFinishListener, then runs.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
	final WifiShareFragment fragment;

	ShareButtonClickListener(WifiShareFragment wifiShareFragment) {
		this.fragment = wifiShareFragment;
	}

	@Override
	public void onClick(View view) {
		if ((fragment.shareDialog != null) && (fragment.shareDialog.isShowing())) {
			fragment.shareDialog.dismiss();
		}
	}
}
