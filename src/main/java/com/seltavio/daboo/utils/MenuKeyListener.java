package com.seltavio.daboo.utils;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that dismisses its MenuPopup on any key press and returns true for every key event,
 * consuming it.
 */
class MenuKeyListener implements View.OnKeyListener {
	final MenuPopup menu;
	
	MenuKeyListener(MenuPopup menu) {
		this.menu = menu;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			menu.dismiss();
		}
		return true;
	}
}
