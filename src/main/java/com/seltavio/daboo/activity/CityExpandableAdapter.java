/*
 * Feeds the province and city picker's expandable list from SelectCityActivity: groups come from
 * the provinces array and children from the per-group text arrays in provinceArray. Every entry
 * shows the part after its '|' separator. Each group header carries an arrow that reflects
 * expansion and is hidden when a province has just one city.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;

class CityExpandableAdapter extends BaseExpandableListAdapter {
	final SelectCityActivity activity;
	CityExpandableAdapter(SelectCityActivity activity) {
		this.activity = activity;
	}

	public boolean hasStableIds() {
		return true;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Takes element 1 of the '|' split, so each raw entry needs a '|' followed by text, or
		// this throws ArrayIndexOutOfBoundsException.
		return activity.provinceArray.getTextArray(groupPosition)[childPosition]
				.toString().split("\\|")[1];
	}

	/**
	 * Ids are plain positions, so they stay stable only while the arrays behind them do not
	 * change.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.roam_search_item, null);
		}
		TextView city_title = (TextView) convertView.findViewById(R.id.city);
		city_title.setText(getChild(groupPosition, childPosition).toString());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return activity.provinceArray.getTextArray(groupPosition).length;
	}

	public Object getGroup(int groupPosition) {
		return activity.provinces[groupPosition].split("\\|")[1];
	}

	public int getGroupCount() {
		return activity.provinces.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.search_list_pro, null);
		}
		TextView province_title = (TextView) convertView
				.findViewById(R.id.pro_t);
		ImageView image = (ImageView) convertView.findViewById(R.id.pro_i);
		province_title.setText(getGroup(groupPosition).toString());
		// One-city provinces get no arrow, matching CityGroupClickListener, which picks such a
		// province directly instead of expanding it.
		if (getChildrenCount(groupPosition) == 1) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
		}
		// Set on every bind because a recycled header still holds the drawable from its last
		// group.
		if (isExpanded) {
			image.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_arrow_up));
		} else {
			image.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.icon_arrow_down));
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
