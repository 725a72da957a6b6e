/*
 * Click handler for tab views that reads the TabMember stored in the clicked view's tag and makes
 * it TabLayout's current tab, unless the layout is disabled.
 */
package com.seltavio.daboo.ui;

import android.view.View;

import com.seltavio.daboo.ui.TabLayout.TabMember;

class TabClickListener implements View.OnClickListener {
	final TabLayout tabLayout;
	TabClickListener(TabLayout tabLayout) {
		super();
		this.tabLayout = tabLayout;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a TabMember, or the cast throws.
		if (tabLayout.enabled)
			tabLayout.setCurrentTab(((TabMember) v.getTag()));
	}
}
