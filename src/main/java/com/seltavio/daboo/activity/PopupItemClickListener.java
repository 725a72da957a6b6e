/*
 * Starts the share intent for the tapped entry of the share popup, then dismisses the popup.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.utils.SimpleAlertDialog;

class PopupItemClickListener implements AdapterView.OnItemClickListener {

	final MessageDetailsActivity activity;
	private final SimpleAlertDialog popup;

	PopupItemClickListener(MessageDetailsActivity aActivity, SimpleAlertDialog aPopup) {
		activity = aActivity;
		popup = aPopup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position goes straight to createShareIntent, so the popup's entries must follow
		// the order that method expects.
		Intent tempIntent = activity.shareHelper.createShareIntent(position);
		activity.startActivity(tempIntent);
		popup.dismiss();
	}
}
