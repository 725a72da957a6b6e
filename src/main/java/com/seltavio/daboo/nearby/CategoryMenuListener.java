/*
 * Handles a category menu pick. Only when the index differs from the current one does it store the
 * index and start an immediate pull-down refresh, which reloads page 1.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

import com.seltavio.daboo.ui.MenuView;
import com.seltavio.daboo.utils.OnMenuItemClickListener;

class CategoryMenuListener implements OnMenuItemClickListener {
	final RecommendedFragment fragment;

	CategoryMenuListener(RecommendedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(MenuView menu, View menuItem, int index) {
		if (fragment.categoryIndex != index) {
			fragment.categoryIndex = index;
			fragment.refreshView.doPullRefreshing(true, 0);
		}
	}
}
