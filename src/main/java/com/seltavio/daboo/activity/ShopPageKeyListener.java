/*
 * Consumes the menu key's press-down to dismiss the shop page popup; any other key or action
 * returns false, so normal handling goes on.
 */
package com.seltavio.daboo.activity;

import android.view.KeyEvent;
import android.view.View;

class ShopPageKeyListener implements View.OnKeyListener {
	final ShopPageActivity activity;
	ShopPageKeyListener(ShopPageActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
		  	    && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			activity.dismissPopup();
			return true;
		}
		return false;
	}
}
