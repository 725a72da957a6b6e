/*
 * Switches the picker between browsing and searching as the query changes: non-empty text shows
 * the cancel and clear buttons and the filtered list and rebuilds the matches, while empty text
 * brings the expandable list back.
 */
package com.seltavio.daboo.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.seltavio.daboo.utils.PinyinUtils;

class CitySearchWatcher implements TextWatcher {
	final SelectCityActivity activity;
	CitySearchWatcher(SelectCityActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.clearButton.setVisibility(View.VISIBLE);
			activity.expandableList.setVisibility(View.GONE);
			activity.filterList.setVisibility(View.VISIBLE);

			String query = s.toString();
			// Refills the same cities list in place, so the adapter reading it sees the new
			// matches; searchResults must already be built by CityIndexBuilder.
			activity.cities.clear();
			for (SelectCityItem item : activity.searchResults) {
				// A city matches when the query is a case-sensitive prefix of its
				// PinyinUtils.getFirstLetters result or of its name.
				if (PinyinUtils.getFirstLetters(item.getCity()).toString()
						.startsWith(query) || item.getCity().startsWith(query)) {
					activity.cities.add(item);
				}
			}

		} else {
			activity.cancelButton.setVisibility(View.GONE);
			activity.clearButton.setVisibility(View.GONE);
			activity.filterList.setVisibility(View.GONE);
			activity.expandableList.setVisibility(View.VISIBLE);

		}

		// Runs in both branches; on empty text, cities keeps its old matches, which are only
		// hidden.
		activity.filterAdapter.notifyDataSetChanged();
	}

}
