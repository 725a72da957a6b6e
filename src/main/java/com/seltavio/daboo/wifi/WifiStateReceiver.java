/*
 * Passes every intent it receives to WifiLayer.handleBroadcast. Which actions arrive depends on
 * the filter it is registered with.
 */
package com.seltavio.daboo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiStateReceiver extends BroadcastReceiver {
    final WifiLayer layer;

    WifiStateReceiver(WifiLayer wifiLayer) {
        super();
        this.layer = wifiLayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.layer.handleBroadcast(intent);
    }
}
