/*
 * Opens the details screen for a tapped row. It looks up the adapter item at the clicked position
 * and passes the whole bean as the "recommended_id" extra, so RecommendedAppBean must be storable
 * in an intent.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.activity.MessageDetailsActivity;
import com.seltavio.daboo.entity.RecommendedAppBean;

class RecommendedItemClickListener implements AdapterView.OnItemClickListener {
	private final RecommendedFragment fragment;

	RecommendedItemClickListener(RecommendedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecommendedAppBean bean = (RecommendedAppBean) fragment.adapter.getItem(position);
		Intent intent = new Intent(fragment.getActivity(), MessageDetailsActivity.class);
		intent.putExtra("recommended_id", bean);
		fragment.startActivity(intent);
	}
}
