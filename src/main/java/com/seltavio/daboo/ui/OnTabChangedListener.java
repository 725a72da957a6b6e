/*
 * Callback for tab switches that reports the clicked view and both TabMember objects.
 */
package com.seltavio.daboo.ui;

import android.view.View;

import com.seltavio.daboo.ui.TabLayout.TabMember;

public interface OnTabChangedListener {
	/**
	 * v：被点击的视图
	 * 
	 * last：上次选中的Tab
	 * 
	 * current：本次选中的Tab
	 */
	void onTabChanged(View v,TabMember last, TabMember current);
}
