/*
 * Handles a sort menu pick. When the index changes, it stores the index, maps it through
 * sortOptions to the new sortKey ("ID" or "Name") and starts an immediate pull-down refresh from
 * page 1.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

import com.seltavio.daboo.ui.MenuView;
import com.seltavio.daboo.utils.OnMenuItemClickListener;

class SortMenuListener implements OnMenuItemClickListener {
	final RecommendedFragment fragment;

	SortMenuListener(RecommendedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MenuView menu, View menuItem, int index) {
		if (fragment.sortIndex != index) {
			fragment.sortIndex = index;
			fragment.sortKey = fragment.sortOptions.get(index);
			fragment.refreshView.doPullRefreshing(true, 0);
		}
	}
}
