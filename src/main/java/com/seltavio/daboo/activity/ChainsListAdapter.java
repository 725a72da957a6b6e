/*
 * ArrayAdapter builds each row's text from the bean. getView then asks activity.classList whether
 * that position is checked and sets the row's background to match.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.seltavio.daboo.entity.ChainClassBean;

/**
 * Brand categories of ChainsListActivity, one text row each; the checked row gets the activity's
 * stripe background.
 */
class ChainsListAdapter extends ArrayAdapter<ChainClassBean> {
	final ChainsListActivity activity;

	ChainsListAdapter(ChainsListActivity activity, Context context, int layoutRes) {
		super(context, layoutRes);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (activity.classList.isItemChecked(position)) {
			view.setBackgroundDrawable(activity.defaultIcon);
		} else {
			// Rows are recycled, so an unchecked row must be reset to transparent or it would keep
			// an earlier row's stripe.
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}
