/*
 * Keeps at most one province open by recording the last expanded group in selectedPosition, where
 * -1 means none.
 */
package com.seltavio.daboo.activity;

import android.widget.ExpandableListView;

class CityGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final SelectCityActivity activity;
	CityGroupExpandListener(SelectCityActivity activity) {
		this.activity = activity;
	}

	public void onGroupExpand(int groupPosition) {
		if (activity.selectedPosition == -1) {
			activity.selectedPosition = groupPosition;
		} else {
			if (activity.selectedPosition == groupPosition) {
				// 没有变化，可能是点击同一个group
				// 保证只展开一个Group Item
				activity.selectedPosition = -1;
			} else {
				// Closes the previous group before recording the new one: opening group 4 while 2
				// is open collapses 2 and stores 4.
				activity.expandableList.collapseGroup(activity.selectedPosition);
				// 选择需要展开的group
				activity.expandableList.setSelectedGroup(groupPosition);
				activity.selectedPosition = groupPosition;
			}
		}
	}
}
