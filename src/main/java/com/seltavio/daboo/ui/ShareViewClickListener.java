package com.seltavio.daboo.ui;

import android.content.Intent;
import android.view.View;

import com.seltavio.daboo.activity.WiFiShareActivity;
import com.seltavio.daboo.wifi.WifiAccessPoint;

/**
 * The "rob integral" button of a hotspot row: opens the share screen for that hotspot.
 */
class ShareViewClickListener implements View.OnClickListener {
    final WifiListItem item;
    private final WifiAccessPoint network;

    ShareViewClickListener(WifiListItem item, WifiAccessPoint network) {
        this.item = item;
        this.network = network;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(item.getContext(), WiFiShareActivity.class);
        intent.putExtra("intentSsid", network.ssid);
        intent.putExtra("intentSecurity", network.security);
        intent.putExtra("intentNetworkId", network.networkId);
        intent.putExtra("intentBssid", network.getBssid());
        item.getContext().startActivity(intent);
    }
}
