/*
 * Draws the search matches held in activity.cities, reusing the province header layout with its
 * arrow hidden and showing only the city name.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;

class CitySearchResultAdapter extends BaseAdapter {
	final SelectCityActivity activity;
	CitySearchResultAdapter(SelectCityActivity activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.cities.size();
	}

	/**
	 * CityItemClickListener reads activity.cities by position directly rather than through
	 * getItem.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.search_list_pro, null);
		}
		TextView province_title = (TextView) convertView
				.findViewById(R.id.pro_t);
		ImageView image = (ImageView) convertView.findViewById(R.id.pro_i);
		// Results have no children, so the expand arrow is always hidden.
		image.setVisibility(View.GONE);
		province_title.setText(activity.cities.get(position).getCity());

		return convertView;
	}

}
