/*
 * Handles a tap in SelfProvinceInfoEdit's list; provinceNames and cityArrayIds are parallel arrays
 * indexed by the row position.
 */
package com.seltavio.daboo.oddjobsgroup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A province row opens its city list (request code 10) with the raw province entry and the id of
 * its city array.
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private final SelfProvinceInfoEdit activity;

	ProvinceItemClickListener(SelfProvinceInfoEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SelfCityInfoEdit.class);
		intent.putExtra("province", activity.provinceNames[position]);
		intent.putExtra("city", activity.cityArrayIds[position]);
		// The city screen answers with result 10 for a chosen city or 20 from its back icon.
		activity.startActivityForResult(intent, 10);
	}
}
