/*
 * Handles a tap on a province header: a province with exactly one city is returned at once, and
 * for any other count the list's normal expand handling runs.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.seltavio.daboo.R;

class CityGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final SelectCityActivity activity;
	CityGroupClickListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	public boolean onGroupClick(ExpandableListView parent, View view,
			int groupPosition, long id) {
		boolean flag = false;
		CharSequence[] seq = activity.provinceArray.getTextArray(groupPosition);
		TextView textView = (TextView) view.findViewById(R.id.pro_t);
		if (seq.length == 1) {// 直辖市
			Intent intent = new Intent();
			intent.putExtra("province", activity.provinces[groupPosition]
					.split("\\|")[1]);
			// The city extra is the header's own text, so for these groups city and province carry
			// the same name.
			intent.putExtra("city", textView.getText().toString());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			flag = true;
		}
		// True consumes the click, so the group is not expanded behind the closing picker.
		return flag;
	}

}
