/*
 * Handles the close button: it finishes the nearby search without hiding the soft keyboard, unlike
 * the back listener.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class SearchNearByCloseClickListener implements View.OnClickListener
{
	final SearchNearByChatActivity activity;
	
	SearchNearByCloseClickListener(SearchNearByChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
