/*
 * Handles taps on the nearby-network list. When the fragment is added, Wi-Fi is on and the
 * position lies inside nearAdapter, it stores the tapped access point as selectedWifi and opens
 * the connect dialog with 0.
 */
package com.seltavio.daboo.nearby;

import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.wifi.WifiAccessPoint;

class SecondListItemClickListener implements AdapterView.OnItemClickListener {
	final WifiFragment fragment;

	SecondListItemClickListener(WifiFragment wifiFragment) {
		this.fragment = wifiFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if ((fragment.isAdded())
				&& (fragment.wifiManager.isWifiEnabled())
				&& (position >= 0 && position < fragment.nearAdapter
						.getCount())) {
			WifiAccessPoint wifiAP = (WifiAccessPoint) fragment.nearAdapter
					.getItem(position);
			fragment.selectedWifi = wifiAP;
			fragment.showConnectDialog(fragment.selectedWifi, 0);
		}
	}
}
