/*
 * Flattens every province and its cities into a fresh searchResults list, one SelectCityItem per
 * city, using the text after '|' in each entry; CitySearchWatcher filters this list.
 */
package com.seltavio.daboo.activity;

import java.util.ArrayList;

class CityIndexBuilder implements Runnable {
	final SelectCityActivity activity;
	CityIndexBuilder(SelectCityActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.searchResults = new ArrayList<SelectCityItem>();
		for (int i = 0; i < activity.provinces.length; i++) {
			CharSequence[] seq = activity.provinceArray.getTextArray(i);
			for (int j = 0; j < seq.length; j++) {
				SelectCityItem item = new SelectCityItem(activity);
				item.setProvince(activity.provinces[i].split("\\|")[1]);
				item.setCity(seq[j].toString().split("\\|")[1]);
				activity.searchResults.add(item);
			}
		}
	}
}
