/*
 * Handles a tap in the city list of the region chooser: it stores the city on the activity and
 * ends the activity with the combined region.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A city row ends the choice: result 10 with "editValue" = "province,city" (raw "en|zh" entries,
 * which the caller localizes part by part).
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
	private final SelfCityInfoEdit activity;

	CityItemClickListener(SelfCityInfoEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedCity = activity.cityNames[position];
		Intent data = new Intent();
		data.putExtra("editInfo", "region");
		// provinceName must already be set on the activity; the comma joins the two raw entries,
		// so the caller splits on it.
		data.putExtra("editValue", activity.provinceName + "," + activity.selectedCity);
		activity.setResult(10, data);
		activity.finish();
	}
}
