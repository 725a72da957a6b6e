/*
 * Handles a tap in the search result list by returning that entry's province and city as extras of
 * an OK result, then closing the picker.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	final SelectCityActivity activity;
	CityItemClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position indexes activity.cities, the same list CitySearchResultAdapter draws.
		intent.putExtra("province", activity.cities.get(position).getProvince());
		intent.putExtra("city", activity.cities.get(position).getCity());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
