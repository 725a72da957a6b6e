/*
 * Click listener that opens the system Wi-Fi settings screen by starting
 * Settings.ACTION_WIFI_SETTINGS from the WifiFragment.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class OpenWifiSettingsListener implements View.OnClickListener {
	final WifiFragment fragment;

	OpenWifiSettingsListener(WifiFragment wifiFragment) {
		this.fragment = wifiFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		fragment.startActivity(intent);
	}
}
