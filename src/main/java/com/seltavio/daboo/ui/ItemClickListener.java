package com.seltavio.daboo.ui;

import android.view.View;

/**
 * Click on an item row of a LinearLayoutForListView.
 */
public interface ItemClickListener {
	void onItemClick(View itemView, Object item, int position);
}
