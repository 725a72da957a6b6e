/*
 * Stores the trimmed text as the activity's keyword after each edit. A non-empty keyword hides the
 * empty view and starts a pull refresh of the list. Empty text clears the adapter items.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchSurroundingTextWatcher implements TextWatcher
{
	final SearchSurroundingActivity activity;

	SearchSurroundingTextWatcher(SearchSurroundingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString() == null ? null : s.toString().trim();
		if (activity.keyword != null && activity.keyword.length() > 0) {
			activity.noDataView.setVisibility(View.GONE);
			activity.refreshListView.doPullRefreshing(true,500L);
		} else {
			activity.adapter.clearItems();
		}
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
}
