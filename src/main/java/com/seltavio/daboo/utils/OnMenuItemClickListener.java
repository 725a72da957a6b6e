package com.seltavio.daboo.utils;

import android.view.View;

import com.seltavio.daboo.ui.MenuView;

/**
 * id comes from the clicked row's id, not its position.
 */
public interface OnMenuItemClickListener {
	/**
	 * Callback method to be invoked when an item in this AdapterView has been clicked. 
	 * 
	 * 
	 * @param adapterView The AdapterView where the click happened
	 * @param view The view within the AdapterView that was clicked
	 * @param id The row id of the item that was clicked
	 */
    void onItemClick(MenuView adapterView, View view, int id);

}
