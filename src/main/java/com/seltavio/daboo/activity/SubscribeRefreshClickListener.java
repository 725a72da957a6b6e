/*
 * Forwards a click to MySubscribe.saveSubscribe; the clicked view is ignored.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class SubscribeRefreshClickListener implements View.OnClickListener {
	final MySubscribe activity;

	SubscribeRefreshClickListener(MySubscribe aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View aView) {
		activity.saveSubscribe();
	}
}
