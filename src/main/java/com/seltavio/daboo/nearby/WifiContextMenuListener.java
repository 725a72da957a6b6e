/*
 * Builds the long-press menu for the nearby Wi-Fi list. It looks up the pressed item by its
 * position, stores it as selectedWifi and titles the menu with its SSID.
 */
package com.seltavio.daboo.nearby;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.wifi.WifiAccessPoint;

class WifiContextMenuListener implements View.OnCreateContextMenuListener {
	final WifiFragment fragment;

	WifiContextMenuListener(WifiFragment wifiFragment) {
		this.fragment = wifiFragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		WifiAccessPoint wifiAP = (WifiAccessPoint) fragment.nearWifiList
				.getItemAtPosition(info.position);
		// A null item leaves the menu empty.
		if (wifiAP != null) {
			fragment.selectedWifi = wifiAP;
			menu.setHeaderTitle(fragment.selectedWifi.ssid);
			// Item 1 (connect) appears only when level is not -1 and state is null; items 2 and 3
			// depend on networkId and security below.
			if ((fragment.selectedWifi.getLevel() != -1)
					&& (fragment.selectedWifi.getState() == null)) {
				menu.add(0, 1, 0,
						R.string.wifi_menu_connect);
			}

			// Saved networks can be forgotten; secured ones can also be modified
			if (fragment.selectedWifi.networkId != -1) {
				menu.add(0, 2, 0,
						R.string.wifi_menu_forget);
				if (fragment.selectedWifi.security != 0) {
					menu.add(0, 3, 0,
							R.string.wifi_menu_modify);
				}
			}
		}
	}
}
