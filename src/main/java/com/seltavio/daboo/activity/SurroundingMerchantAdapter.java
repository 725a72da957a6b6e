/*
 * Lists nearby merchants for SearchSurroundingActivity with one view holder per row, filling the
 * icon, name, gift, coupon and discount badges, rating, recommendation count, type and a distance
 * label. The backing list can be replaced, cleared to null or appended to, and a null list counts
 * as empty. formatDistance picks the distance text from the activity's distanceOptions format
 * strings.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.utils.ImageOptions;

import java.util.ArrayList;

class SurroundingMerchantAdapter extends BaseAdapter {
	/**
	 * Null means no data, and getCount then reports 0.
	 */
	private ArrayList<Merchant> items;
	private static final double DISTANCE_700 = 50;
	private static final double DISTANCE_1000 = 1000;
	final SearchSurroundingActivity activity;
	SurroundingMerchantAdapter(SearchSurroundingActivity activity) {
		this.activity = activity;
	}

	/**
	 * Scales the input by 1000 and picks a label. For example, 60 becomes 60000 and 60 > 50,
	 * giving option 0; 2.5 gives option 1 with 2.5; 0.3 becomes 300 > 50, giving option 2 with
	 * 300.0; 0.02 becomes 20, giving option 3. The first check compares DISTANCE_700 (50) with the
	 * scaled value divided by 1000, and the third compares it with the scaled value itself.
	 */
	public String formatDistance(double distance) {
		distance = distance * 1000;
		if (distance / DISTANCE_1000 > DISTANCE_700) {
			return SearchSurroundingActivity.distanceOptions[0];
		}
		if (distance / DISTANCE_1000 > 1) {
			return String.format(SearchSurroundingActivity.distanceOptions[1],
					Double.valueOf(distance / DISTANCE_1000));
		}
		if (distance > DISTANCE_700) {
			return String.format(SearchSurroundingActivity.distanceOptions[2],
					Double.valueOf(distance));
		} else {
			return SearchSurroundingActivity.distanceOptions[3];
		}
	}

	public void clearItems() {
		items = null;
		notifyDataSetInvalidated();
	}

	public void setItems(ArrayList<Merchant> items) {
		// Keeps the caller's list object itself.
		this.items = items;
		notifyDataSetInvalidated();
	}

	public void appendItems(ArrayList<Merchant> items) {
		if (this.items == null) {
			this.items = items;
		} else {
			// Appends into the current list object, which may be a list that an earlier setItems
			// or appendItems call passed in.
			this.items.addAll(items);
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	public Object getItem(int position) {
		// A position past the end gives null; a negative position reaches items.get and throws.
		if (items != null && items.size() > position) {
			return items.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Assumes items is non-null; the list asks for rows only while getCount is above 0.
		Merchant item = items.get(position);
		SurroundingMerchantViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new SurroundingMerchantViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.surrounding_list_tiem, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.icon_imag);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.name_text);
			viewHolder.couponIcon = (ImageView) convertView
					.findViewById(R.id.preferential_imag_1);
			viewHolder.disIcon = (ImageView) convertView
					.findViewById(R.id.preferential_imag_2);
			viewHolder.gifIcon = (ImageView) convertView
					.findViewById(R.id.preferential_imag_3);
			viewHolder.score = (RatingBar) convertView
					.findViewById(R.id.score_view);
			viewHolder.evaluation = (TextView) convertView
					.findViewById(R.id.evaluation_text);
			viewHolder.distance = (TextView) convertView
					.findViewById(R.id.distance_text);
			viewHolder.type = (TextView) convertView
					.findViewById(R.id.type_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SurroundingMerchantViewHolder) convertView.getTag();
		}

		activity.sharedHelper.displayImage(item.getImagUrl(),
				viewHolder.icon, ImageOptions.getGroupOptions());
		viewHolder.name.setText(item.getName());

		/* 礼品 折扣 优惠券 */
		if ("1".equals(item.getHaveGif())) {
			viewHolder.gifIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.gifIcon.setVisibility(View.GONE);
		}
		// Each badge shows only for the exact string "1"; null or any other value hides it.
		if ("1".equals(item.getHaveCoupon())) {
			viewHolder.couponIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.couponIcon.setVisibility(View.GONE);
		}
		if ("1".equals(item.getHaveDis())) {
			viewHolder.disIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.disIcon.setVisibility(View.GONE);
		}

		viewHolder.score.setRating(item.getScore());
		viewHolder.evaluation.setText(new StringBuilder()
				.append(item.getEvaluationNumber())
				.append(activity.getResources().getString(R.string.num_recommend))
				.toString());

		viewHolder.type.setText(item.getType());
		
		//设置商家和用户的距离
		if (item.getDistance() == null || "".equals(item.getDistance())) {
			// A missing or empty distance is shown as 10, which formatDistance turns into option 1
			// with 10.0; a non-numeric value makes parseDouble throw.
			viewHolder.distance.setText(formatDistance(Double.parseDouble("10")));
		} else {
			viewHolder.distance.setText(formatDistance(Double
					.parseDouble(item.getDistance())));
		}
		return convertView;
	}
}
