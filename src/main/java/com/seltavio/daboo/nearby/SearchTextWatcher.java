/*
 * Reacts to each edit of the search box. Non-blank trimmed text is looked up with
 * dbService.getlist, and the result decides which of the friend list, search list and no-results
 * view shows; blank text restores the friend list.
 */
package com.seltavio.daboo.nearby;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher
    implements TextWatcher
{
	final FriendListFragment fragment;

	SearchTextWatcher(FriendListFragment fragment) {
		this.fragment = fragment;
	}

	public void afterTextChanged(Editable s) {
		String str = null;
		if (s.toString() == null)
			str = null;
		else
			str = s.toString().trim();
		// Text made only of spaces trims to empty and counts as no search.
		if (str != null && str.length() > 0) {
			fragment.cancelButton.setVisibility(View.VISIBLE);
			fragment.cancelIconView.setVisibility(View.VISIBLE);
			fragment.searchResults.clear();
			fragment.searchResults = fragment.dbService.getlist(str);
			// Null or empty results hide both lists so only the no-results view remains.
			if (fragment.searchResults == null || fragment.searchResults.size() <= 0) {
				fragment.friendListView.setVisibility(View.GONE);
				fragment.searchListView.setVisibility(View.GONE);
				fragment.noSearchDataView.setVisibility(View.VISIBLE);
			} else {
				fragment.friendListView.setVisibility(View.GONE);
				fragment.searchListView.setVisibility(View.VISIBLE);
				fragment.searchAdapter.setContacts(fragment.searchResults);
				fragment.noSearchDataView.setVisibility(View.GONE);
			}
		} else {
			fragment.cancelButton.setVisibility(View.GONE);
			fragment.cancelIconView.setVisibility(View.GONE);
			fragment.friendListView.setVisibility(View.VISIBLE);
			fragment.searchListView.setVisibility(View.GONE);
			fragment.noSearchDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only afterTextChanged is needed, so these do nothing.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
