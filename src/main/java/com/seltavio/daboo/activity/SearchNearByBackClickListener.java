/*
 * Handles the back button of the nearby search. When the input method manager is active, the soft
 * keyboard is hidden using the clicked view's window token, and then the activity finishes.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchNearByBackClickListener implements View.OnClickListener
{
	final SearchNearByChatActivity activity;
	
	SearchNearByBackClickListener(SearchNearByChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		InputMethodManager manager = (InputMethodManager) view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager.isActive())
			manager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(), 0);
		activity.finish();
	}
}
