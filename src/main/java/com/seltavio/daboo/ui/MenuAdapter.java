package com.seltavio.daboo.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a MenuView: icon and title, the selected row marked. The row id is the item id.
 */
class MenuAdapter extends BaseAdapter {
	private final MenuView menuView;

	MenuAdapter(MenuView menuView) {
		this.menuView = menuView;
	}

	@Override
	public int getCount() {
		return menuView.items.size();
	}

	@Override
	public MenuViewItem getItem(int position) {
		return menuView.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(parent.getContext());
			int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setCompoundDrawablePadding(pad);
		}
		MenuViewItem item = getItem(position);
		row.setText(item.title);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
		row.setSelected(position == menuView.selectedPosition);
		return row;
	}
}
