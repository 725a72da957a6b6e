/*
 * Handles the back button of the surroundings search. When the input method manager is active, the
 * soft keyboard is hidden through the clicked view's window token, and then the activity finishes.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchSurroundingBackClickListener implements View.OnClickListener
{
	final SearchSurroundingActivity activity;
	
	SearchSurroundingBackClickListener(SearchSurroundingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager.isActive())
			manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		activity.finish();
	}
}
