/*
 * Translates three Wi-Fi broadcasts into calls on AutoConnectController. The radio state goes to
 * applyWifiState, while supplicant and network changes go to updateSummary as a DetailedState.
 */
package com.seltavio.daboo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Feeds the Wi-Fi state and connection broadcasts to the controller's two preference rows.
 */
class AutoConnectReceiver extends BroadcastReceiver {
    final AutoConnectController controller;

    AutoConnectReceiver(AutoConnectController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as WIFI_STATE_UNKNOWN.
            controller.applyWifiState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // The supplicant state is mapped to its matching DetailedState, and false marks it as
            // not coming from a network-state broadcast. A missing extra passes null.
            controller.updateSummary(state == null ? null : WifiInfo.getDetailedStateOf(state), false);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Here the flag is true, and the NetworkInfo supplies the state directly; a missing
            // extra again passes null.
            controller.updateSummary(info == null ? null : info.getDetailedState(), true);
        }
    }
}
