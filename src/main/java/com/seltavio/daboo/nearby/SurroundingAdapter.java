/*
 * Lays the fragment's currentTypes out as rows of two cells, reading the list and bitmapLoader
 * straight from the fragment on every call, so the list must be replaced before the adapter is
 * notified. Each filled cell carries its SurroundingTypeBean as its tag, and onClick reads that
 * tag back. An empty cell gets a null tag, which is what keeps a tap on it from opening anything.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.BaseStateDrawableFactory;

/**
 * The fragment's surrounding types, two per row (the fragment version of the activity package's
 * NearbyBusinessesTypeAdapter). A tap on a type opens SurroundingListActivity with it as "target".
 */
class SurroundingAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * One row per cell column, holding the container, name text, icon image and new badge in the
	 * order getView indexes them, 0 to 3.
	 */
	private static final int[][] CELL_IDS = {
			{R.id.type_view, R.id.type_name, R.id.type_imag, R.id.new_imag},
			{R.id.type_view1, R.id.type_name1, R.id.type_imag1, R.id.new_imag1}};

	final SurroundingFragment fragment;

	SurroundingAdapter(SurroundingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		int size = fragment.currentTypes == null ? 0 : fragment.currentTypes.size();
		// Rounds up, so 5 types give (5 + 1) / 2 = 3 rows and the last row holds one type; a null
		// or empty list gives 0 rows.
		return (size + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left type of the row.
		return fragment.currentTypes.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.surrounding_item1_layout, parent, false);
		}
		for (int i = 0; i < 2; i++) {
			View cell = row.findViewById(CELL_IDS[i][0]);
			int index = position * 2 + i;
			// With 5 types, row 2 puts index 4 in the left cell, while index 5 is past the end and
			// hides the right cell.
			if (index >= fragment.currentTypes.size()) {
				// keeps the lone left cell's width
				cell.setVisibility(View.INVISIBLE);
				cell.setTag(null);
				continue;
			}
			SurroundingTypeBean bean = fragment.currentTypes.get(index);
			cell.setVisibility(View.VISIBLE);
			cell.setTag(bean);
			cell.setOnClickListener(this);
			((TextView) row.findViewById(CELL_IDS[i][1])).setText(bean.getTypeName());
			fragment.bitmapLoader.display((ImageView) row.findViewById(CELL_IDS[i][2]), bean.getTypeImagUrl());
			row.findViewById(CELL_IDS[i][3]).setVisibility(bean.isNew() ? View.VISIBLE : View.GONE);
			// Both colours are needed; when either is missing, the cell's current background is
			// left unchanged.
			if (!TextUtils.isEmpty(bean.getBackgroundColor()) && !TextUtils.isEmpty(bean.getPessBackgroundColor())) {
				BaseStateDrawableFactory.applyBackground(cell, Color.parseColor(bean.getBackgroundColor()),
						Color.parseColor(bean.getPessBackgroundColor()));
			}
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		// Skips taps on cells without a type, and taps after the fragment has left its activity,
		// when getActivity returns null.
		if (v.getTag() instanceof SurroundingTypeBean && fragment.isAdded()) {
			Intent intent = new Intent(fragment.getActivity(), SurroundingListActivity.class);
			intent.putExtra("target", (SurroundingTypeBean) v.getTag());
			fragment.startActivity(intent);
		}
	}
}
