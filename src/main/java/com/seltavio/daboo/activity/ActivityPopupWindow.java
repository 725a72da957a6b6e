/*
 * A PopupWindow that keeps a reference to the MainActivity it was created for.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.PopupWindow;

class ActivityPopupWindow extends PopupWindow {

	 final MainActivity activity ;
	public ActivityPopupWindow(MainActivity activity ,View view, int width, int height) {
		super(view, width, height);
		this.activity = activity;

	}

 
}
