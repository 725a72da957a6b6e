/*
 * Searches shops as the user types. After each edit, the trimmed text of searchEdit, not the
 * Editable argument, becomes searchKeyword. A non-empty keyword is passed to searchShops, while
 * empty text clears the adapter and shows the empty view.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class SearchNearByTextWatcher implements TextWatcher
{
	final SearchNearByChatActivity activity;
	
	SearchNearByTextWatcher(SearchNearByChatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.searchKeyword = activity.searchEdit.getText().toString().toString().trim();
		if (!TextUtils.isEmpty(activity.searchKeyword)) {
			activity.searchShops(activity.searchKeyword);
		}else {
			activity.adapter.clearShops();
			activity.noDataView.setVisibility(View.VISIBLE);
		}
	}
}
