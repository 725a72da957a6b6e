/*
 * Starts a search after each edit. The trimmed text is stored as the activity's searchName. A
 * non-empty value hides the empty view and starts the list's pull refresh, while empty text clears
 * the adapter, so no stale results stay on screen.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchHotchatTextWatcher implements TextWatcher
{
	final SearchHotchatActivity activity;
	
	SearchHotchatTextWatcher(SearchHotchatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		activity.searchName = s.toString() == null ? null : s.toString().trim();
		if (activity.searchName != null && activity.searchName.length() > 0) {
			activity.noDataView.setVisibility(View.GONE);
			activity.refreshListView.doPullRefreshing(true,500L);
		} else {
			activity.adapter.clear();
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
}
