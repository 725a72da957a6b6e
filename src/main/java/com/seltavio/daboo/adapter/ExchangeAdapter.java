/*
 * List adapter for exchange goods that uses the platform two-line row, with the name in text1 and
 * the score in text2. setItems copies the given list into an internal one and refreshes, so
 * callers may reuse or change their own list afterwards.
 */
package com.seltavio.daboo.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltavio.daboo.entity.ExchangeAccumulatePointsBean.ExchangeDetail;

/**
 * Goods that points can be exchanged for: name and the points they cost.
 */
public class ExchangeAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Final and never null, so a null passed to setItems just leaves the list empty.
	 */
	private final List<ExchangeDetail> items = new ArrayList<ExchangeDetail>();

	public ExchangeAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<ExchangeDetail> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ExchangeDetail getItem(int position) {
		// There is no range check, so a position outside 0 to getCount()-1 throws.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is kept, so both TextViews are looked up on every bind.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ExchangeDetail item = items.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getScore());
		return convertView;
	}
}
