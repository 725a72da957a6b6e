package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.ui.MenuView;

/**
 * Item click handler for a MenuPopup: it always dismisses the popup first, then passes the click
 * to the popup's dismissListener with the row id cast to int and the adapter view cast to
 * MenuView. With ignoreFirst set, a click at position 0 stops after dismissal.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuPopup menu;
	private final boolean ignoreFirst;
	
	MenuItemClickListener(MenuPopup menu, boolean ignoreFirst) {
		this.menu = menu;
		this.ignoreFirst = ignoreFirst;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		menu.dismiss();
    	if (position == 0 && ignoreFirst) {
    		return;
    	}
    	if (menu.dismissListener != null) {
    		menu.dismissListener.onItemClick((MenuView) adapterView, view, (int)id);
    	}
	}
}
