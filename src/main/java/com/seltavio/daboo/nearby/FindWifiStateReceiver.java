/*
 * Receives Wi-Fi state, supplicant, network and connectivity broadcasts for FindFragment and turns
 * each into calls on it. The Wi-Fi state goes to updateWifiIcon. Supplicant and network changes go
 * to updateWifiInfo as detailed states. A connectivity change refreshes the status, shows or hides
 * the Wi-Fi views and, when connected, requests the chat for the current access point's BSSID.
 * Which actions arrive depends on the filter the receiver is registered with.
 */
package com.seltavio.daboo.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Routes Wi-Fi and connectivity broadcasts to the owning FindFragment and changes only that
 * fragment's state and views.
 */
class FindWifiStateReceiver extends BroadcastReceiver {
    final FindFragment fragment;

    FindWifiStateReceiver(FindFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            this.fragment.updateWifiIcon(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN));
        else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // The last argument tells updateWifiInfo which broadcast the state came from:
            // false for a supplicant change, true for a network change.
            this.fragment.updateWifiInfo(WifiInfo.getDetailedStateOf((SupplicantState) intent
                    .getParcelableExtra(WifiManager.EXTRA_NEW_STATE)), false);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            this.fragment.updateWifiInfo(networkInfo.getDetailedState(), true);
        }else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
			fragment.refreshWifiStatus();
			// The Wi-Fi icon shows only while Wi-Fi is enabled; when enabled but not connected,
			// the info view is hidden.
			if(fragment.wifiManager.isWifiEnabled()){
				fragment.wifiStateLayout.setVisibility(View.VISIBLE);
				if (fragment.isWifiConnected()) {
					if(fragment.getConnectedWifiInfo() != null){
						fragment.requestChatByBssid(fragment.getConnectedWifiInfo().getBSSID());
					}
				} else
					fragment.newfindMsgLayout.setVisibility(View.GONE);
			}else{
				fragment.wifiStateLayout.setVisibility(View.GONE);
			}
		}
    }
}
