/*
 * Maps each list row to three consecutive entries of activity.surroundingTypes. The chosen flags
 * live in the beans themselves, so a click only edits values and calls notifyDataSetChanged to
 * redraw every row.
 */
package com.seltavio.daboo.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;

/**
 * BeSideCouponActivity's toggle grid: activity.surroundingTypes three per row (layout
 * surrounding_item_layout); a tap flips a type's value between "1" (chosen) and "0". Choosing id
 * 1 ("all") clears the others, choosing another clears "all".
 */
class BeSideCouponTypeAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Parallel arrays: index i holds the view ids of column i within one row.
	 */
	private static final int[] CELLS = { R.id.type_view, R.id.type_view1, R.id.type_view2 };
	private static final int[] NAMES = { R.id.type_name, R.id.type_name1, R.id.type_name2 };
	private static final int[] IMAGES = { R.id.type_imag, R.id.type_imag1, R.id.type_imag2 };
	private static final int[] CHOSEN = { R.id.new_imag, R.id.new_imag1, R.id.new_imag2 };

	final BeSideCouponActivity activity;

	BeSideCouponTypeAdapter(BeSideCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		int size = activity.surroundingTypes == null ? 0 : activity.surroundingTypes.size();
		// Rounds up. For example, 7 types give (7 + 2) / 3 = 3 rows, and the last row has one
		// filled cell.
		return (size + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.surrounding_item_layout, parent, false);
			// Hidden only when the row is inflated; recycled rows keep it hidden.
			row.findViewById(R.id.single_view).setVisibility(View.GONE);
		}
		for (int i = 0; i < 3; i++) {
			View cell = row.findViewById(CELLS[i]);
			int index = position * 3 + i;
			// Empty cells become INVISIBLE so the row keeps its layout, and their tag is cleared
			// so onClick ignores them.
			if (index >= activity.surroundingTypes.size()) {
				cell.setVisibility(View.INVISIBLE);
				cell.setTag(null);
				continue;
			}
			SurroundingTypeBean type = activity.surroundingTypes.get(index);
			cell.setVisibility(View.VISIBLE);
			cell.setTag(type);
			cell.setOnClickListener(this);
			((TextView) row.findViewById(NAMES[i])).setText(type.getTypeName());
			activity.imageLoader.display((ImageView) row.findViewById(IMAGES[i]), type.getTypeImagUrl());
			row.findViewById(CHOSEN[i]).setVisibility("1".equals(type.getValue()) ? View.VISIBLE : View.GONE);
		}
		return row;
	}

	@Override
	public void onClick(View v) {
		SurroundingTypeBean type = (SurroundingTypeBean) v.getTag();
		if (type == null) {
			return;
		}
		// A chosen type is simply unchosen; this can leave no type chosen at all.
		if ("1".equals(type.getValue())) {
			type.setValue("0");
		} else {
			for (SurroundingTypeBean t : activity.surroundingTypes) {
				// Tapping id 1 sets every other type to "0"; tapping id 4 sets only id 1 to "0"
				// and leaves other chosen types as they are.
				if (type.getId() == 1 ? t.getId() != 1 : t.getId() == 1) {
					t.setValue("0");
				}
			}
			type.setValue("1");
		}
		notifyDataSetChanged();
	}
}
