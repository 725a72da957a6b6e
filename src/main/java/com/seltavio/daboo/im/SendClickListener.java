/*
 * Ends the preview with RESULT_OK, handing the launching intent and its file-path extra back to
 * the caller.
 */
package com.seltavio.daboo.im;

import android.app.Activity;
import android.view.View;

class SendClickListener implements View.OnClickListener{
	final ImagePreview activity;
	SendClickListener(ImagePreview activity){
		this.activity= activity;
	}
	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
	}
}
