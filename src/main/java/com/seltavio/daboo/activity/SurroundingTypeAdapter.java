/*
 * Lays out the activity's types list as a grid with three types per list row. getCount gives the
 * number of rows, getRowBeans picks up to three types for a row, and getView fills each cell
 * through bindTypeCell. Row views are built once by buildRowView and reused through a
 * SurroundingRowHolder tag. Each bound cell gets a new SurroundingTypeClickListener, and its type
 * is stored as the cell's tag.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.SurroundingTypeBean;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.BaseStateDrawableFactory;

class SurroundingTypeAdapter extends BaseAdapter {

	final MySubscribe activity;
	/**
	 * Twelve dp converted to pixels for the application context's display density.
	 */
	int padding;

	SurroundingTypeAdapter(MySubscribe aActivity) {
		activity = aActivity;
		padding = AppUtils.dpToPx(aActivity.getApplicationContext(), 12);
	}

	private View buildRowView(SurroundingRowHolder aRowHolder) {

		View view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.surrounding_item_layout, null);

		aRowHolder.view = view.findViewById(R.id.collection_view);

		// Exactly three cells per row, which matches the width assumed by getRowBeans and getView.
		aRowHolder.rows = new SimpleItemHolder[3];

		for (int i = 0; i < aRowHolder.rows.length; i++) {
			aRowHolder.rows[i] = new SimpleItemHolder();
		}

		aRowHolder.singleCell = new SimpleItemHolder();

		aRowHolder.rows[0].rootView = view.findViewById(R.id.type_view);
		aRowHolder.rows[0].titleText = (TextView) view.findViewById(R.id.type_name);
		aRowHolder.rows[0].leftIcon = (ImageView) view.findViewById(R.id.type_imag);
		aRowHolder.rows[0].subtitleText = (TextView) view.findViewById(R.id.type_more);
		aRowHolder.rows[0].rightIcon = (ImageView) view.findViewById(R.id.new_imag);

		aRowHolder.rows[1].rootView = view.findViewById(R.id.type_view1);
		aRowHolder.rows[1].titleText = (TextView) view.findViewById(R.id.type_name1);
		aRowHolder.rows[1].leftIcon = (ImageView) view.findViewById(R.id.type_imag1);
		aRowHolder.rows[1].subtitleText = (TextView) view.findViewById(R.id.type_more1);
		aRowHolder.rows[1].rightIcon = (ImageView) view.findViewById(R.id.new_imag1);

		aRowHolder.rows[2].rootView = view.findViewById(R.id.type_view2);
		aRowHolder.rows[2].titleText = (TextView) view.findViewById(R.id.type_name2);
		aRowHolder.rows[2].leftIcon = (ImageView) view.findViewById(R.id.type_imag2);
		aRowHolder.rows[2].subtitleText = (TextView) view.findViewById(R.id.type_more2);
		aRowHolder.rows[2].rightIcon = (ImageView) view.findViewById(R.id.new_imag2);

		// The single cell is wired here, but getView hides it on every bind.
		aRowHolder.singleCell.rootView = view.findViewById(R.id.single_view);
		aRowHolder.singleCell.titleText = (TextView) view.findViewById(R.id.type_name3);
		aRowHolder.singleCell.leftIcon = (ImageView) view.findViewById(R.id.type_imag3);
		aRowHolder.singleCell.subtitleText = (TextView) view.findViewById(R.id.type_more3);
		aRowHolder.singleCell.rightIcon = (ImageView) view.findViewById(R.id.new_imag3);

		view.setTag(aRowHolder);

		return view;
	}

	private void bindTypeCell(SimpleItemHolder aRows, SurroundingTypeBean aBean) {
		SimpleItemHolder cell = aRows;
		activity.bitmapUtils.display(cell.leftIcon, aBean.getTypeImagUrl());

		// Both the normal and pressed colours must be non-empty; otherwise the cell keeps its
		// previous background. Color.parseColor throws IllegalArgumentException on text it cannot
		// parse.
		if (!TextUtils.isEmpty(aBean.getBackgroundColor()) && !TextUtils.isEmpty(aBean.getPessBackgroundColor())) {
			BaseStateDrawableFactory.applyBackground(cell.rootView, Color.parseColor(aBean.getBackgroundColor()), Color.parseColor(aBean
					.getPessBackgroundColor()));
		}

		cell.rootView.setTag(aBean);
		cell.titleText.setText(aBean.getTypeName());

		// Only "1" shows the right-hand icon; any other value, including null, hides it.
		if ("1".equals(aBean.getValue())) {
			cell.rightIcon.setVisibility(View.VISIBLE);
		} else {
			cell.rightIcon.setVisibility(View.GONE);
		}

		cell.rootView.setOnClickListener(new SurroundingTypeClickListener(activity));
	}

	private SurroundingTypeBean[] getRowBeans(int aPosition) {

		int count = activity.types.size();
		// Ceiling of count / 3: for example, 7 types give 2 + 1 = 3 rows.
		int rows = count / 3 + (count % 3 == 0 ? 0 : 1);

		SurroundingTypeBean[] beans = new SurroundingTypeBean[3];

		// Empty slots stay null because of the start + i < count check. With 7 types, row 2 starts
		// at index 6, so it gets one type and two nulls.
		if (aPosition <= rows) {
			int start = aPosition * 3;
			for (int i = 0; i < 3; i++) {
				if (start + i < count) {
					beans[i] = activity.types.get(start + i);
				}
			}
		}

		return beans;
	}

	@Override
	public int getCount() {

		int count = 0;

		// With zero types the count is 0.
		if (activity.types.size() > 0) {
			// Same ceiling as in getRowBeans: 3 types give 1 row, 4 types give 2.
			count += (activity.types.size() / 3 + (activity.types.size() % 3 == 0 ? 0 : 1));
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Types are not exposed through the adapter; each cell's type sits on that cell's tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View aConvertView, ViewGroup parent) {

		View view = aConvertView;
		SurroundingRowHolder tempRowHolder;

		if (view == null) {
			tempRowHolder = new SurroundingRowHolder();
			view = buildRowView(tempRowHolder);
		} else {
			// A recycled row is assumed to carry the holder that buildRowView set.
			tempRowHolder = (SurroundingRowHolder) view.getTag();
		}

		SurroundingTypeBean[] beans = getRowBeans(position);

		tempRowHolder.view.setVisibility(View.VISIBLE);
		tempRowHolder.singleCell.rootView.setVisibility(View.GONE);

		for (int i = 0; i < 3; i++) {
			SimpleItemHolder cell = tempRowHolder.rows[i];
			if (beans[i] != null) {
				cell.rootView.setVisibility(View.VISIBLE);
				bindTypeCell(cell, beans[i]);
			} else {
				// INVISIBLE, unlike GONE, keeps the empty slot taking up space in the layout.
				cell.rootView.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}
}
