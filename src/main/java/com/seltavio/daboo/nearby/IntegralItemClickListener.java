/*
 * When a row of AccumulatePointsFragment's list is tapped, looks up the exchange item by position
 * in the fragment's adapter and shows its commodity info as a toast. Nothing is shown when the
 * item or its info is null.
 */
package com.seltavio.daboo.nearby;

import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.ExchangeAccumulatePointsBean.ExchangeDetail;

/**
 * Tap on an exchange item of AccumulatePointsFragment: shows the item's description.
 */
class IntegralItemClickListener implements AdapterView.OnItemClickListener {
	final AccumulatePointsFragment fragment;

	IntegralItemClickListener(AccumulatePointsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ExchangeDetail item = fragment.adapter.getItem(position);
		if (item != null && item.getCommodityinfo() != null) {
			fragment.toast(item.getCommodityinfo());
		}
	}
}
