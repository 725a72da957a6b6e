/*
 * Handles a tap on a city row in the province list: it returns the group's province name and the
 * row's shown city text as the "province" and "city" extras of an OK result, then closes the
 * picker.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltavio.daboo.R;

class CityChildClickListener implements ExpandableListView.OnChildClickListener {
	final SelectCityActivity activity;
	CityChildClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		TextView textView = (TextView) view.findViewById(R.id.city);
		Intent intent = new Intent();
		intent.putExtra("province", activity.provinces[groupPosition]
				.split("\\|")[1]);
		intent.putExtra("city", textView.getText().toString());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
		return false;
	}

}
