package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.activity.WiFiShareActivity;
import com.seltavio.daboo.wifi.WifiAccessPoint;

/**
 * The "rob points" cell of a network of unknown type: opens the share screen for that network,
 * with the extras WifiShareFragment reads.
 */
class ShareViewClickListener implements View.OnClickListener {
	private final WifiListItem item;
	private final WifiAccessPoint network;

	ShareViewClickListener(WifiListItem item, WifiAccessPoint network) {
		this.item = item;
		this.network = network;
	}

	@Override
	public void onClick(View v) {
		Context context = item.getContext();
		Intent intent = new Intent(context, WiFiShareActivity.class);
		intent.putExtra("intentSsid", network.ssid);
		intent.putExtra("intentSecurity", network.security);
		intent.putExtra("intentNetworkId", network.networkId);
		intent.putExtra("intentBssid", network.getBssid());
		context.startActivity(intent);
	}
}
