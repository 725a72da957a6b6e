/*
 * Reads the clicked ChainClassBean and passes it to showShopsOf. It then notifies the list's
 * adapter, which must be a BaseAdapter, so getView redraws every row's checked background.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.seltavio.daboo.entity.ChainClassBean;

/**
 * A tap on a brand category shows its shops and redraws the category rows for the new check.
 */
class ChainsClassItemClickListener implements AdapterView.OnItemClickListener {
	final ChainsListActivity activity;

	ChainsClassItemClickListener(ChainsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showShopsOf((ChainClassBean) parent.getItemAtPosition(position));
		((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
	}
}
