package com.seltavio.daboo.ui;

import android.view.View;

/**
 * Passes a click on one row of a LinearLayoutForListView to the owner's ItemClickListener, read
 * at click time.
 */
class OnItemClickWrapperListener implements View.OnClickListener {
	private final LinearLayoutForListView owner;
	private final View itemView;
	private final Object info;
	private final int position;

	OnItemClickWrapperListener(LinearLayoutForListView owner, View itemView, Object info, int position) {
		this.owner = owner;
		this.itemView = itemView;
		this.info = info;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (owner.itemClickListener != null) {
			owner.itemClickListener.onItemClick(itemView, info, position);
		}
	}
}
