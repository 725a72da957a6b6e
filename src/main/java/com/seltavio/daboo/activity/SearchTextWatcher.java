/*
 * Runs a search after each edit, using the trimmed text as the activity's keyword. A non-empty
 * keyword empties contactBeans and reloads local contacts for it, hides the empty view, and sends
 * a hot-chat search whose reply goes to the activity's handler. Empty text only clears the
 * adapter's results.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.seltavio.daboo.request.DabooRequests;

class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;
	
	SearchTextWatcher(SearchActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		activity.keyword = s.toString() == null ? null : s.toString().trim();
		if (activity.keyword != null && activity.keyword.length() > 0) {
			// 加载本地联系人以供匹配
			activity.contactBeans.clear();
			activity.loadContacts(activity.keyword);
			activity.noDataView.setVisibility(View.GONE);
			DabooRequests.searchHotChats(activity.keyword, activity.handler);
			
		} else {
			activity.adapter.clearResults();
		}
	}
}
