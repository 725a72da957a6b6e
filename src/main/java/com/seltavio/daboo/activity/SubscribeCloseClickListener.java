/*
 * Calls SurroundingTypeTask.toggleValues with true and then finishes the subscribe activity.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.request.SurroundingTypeTask;

class SubscribeCloseClickListener implements View.OnClickListener {

	final MySubscribe activity;

	SubscribeCloseClickListener(MySubscribe aActivity) {
		activity = aActivity;
	}

	@Override
	public void onClick(View aView) {
		SurroundingTypeTask.toggleValues(true);
		activity.finish();
	}

}
