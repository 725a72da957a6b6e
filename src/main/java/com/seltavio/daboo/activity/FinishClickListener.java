/*
 * Click handler that closes MessageDetailsActivity by calling finish on it.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class FinishClickListener  implements View.OnClickListener {

	final MessageDetailsActivity activity ;
	FinishClickListener(MessageDetailsActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {
		this.activity.finish();

	}
}
