/*
 * Click listener whose onClick does nothing; it only holds a MainActivity reference.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final MainActivity activity ;
	NoOpClickListener(MainActivity activity) {
	this.activity = activity;
}


	@Override
	public void onClick(View view) {

	}
}
