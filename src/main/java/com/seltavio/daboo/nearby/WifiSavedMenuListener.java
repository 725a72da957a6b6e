/*
 * Builds the long-press menu for the saved list. The pressed access point becomes the fragment's
 * selectedWifi and titles the menu; entries get ids 1, 2 and 3, which
 * WifiFragment.onContextItemSelected handles. Connect needs a level other than -1 and a null
 * state, forget needs a network id other than -1, and modify also needs a security other than 0.
 */
package com.seltavio.daboo.nearby;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.wifi.WifiAccessPoint;

class WifiSavedMenuListener implements View.OnCreateContextMenuListener {
	final WifiFragment fragment;

	WifiSavedMenuListener(WifiFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		WifiAccessPoint connection = (WifiAccessPoint) fragment.wifiList
				.getItemAtPosition(info.position);
		// A position with no item adds no entries and leaves selectedWifi as it was.
		if (connection != null) {
			fragment.selectedWifi = connection;
			menu.setHeaderTitle(fragment.selectedWifi.ssid);
			if (fragment.selectedWifi.getLevel() != -1
					&& fragment.selectedWifi.getState() == null) {
				menu.add(0, 1, 0, R.string.wifi_menu_connect);
			}
			if (fragment.selectedWifi.networkId != -1) {
				menu.add(0, 2, 0, R.string.wifi_menu_forget);
				if (fragment.selectedWifi.security != 0) {
					menu.add(0, 3, 0, R.string.wifi_menu_modify);
				}
			}
		}
	}
}
