/*
 * Each run logs a debug line and then asks the WifiLayer to refresh its access point list with
 * refreshAps(false).
 */
package com.seltavio.daboo.wifi;

import com.seltavio.daboo.utils.log.Logger;

class WifiRescanRunnable implements Runnable {
    final WifiLayer layer;

    WifiRescanRunnable(WifiLayer wifiLayer) {
        this.layer = wifiLayer;
    }

    @Override
    public void run() {
        Logger.debugTagged("jilu","WifiLayer 515");
        this.layer.refreshAps(false);
    }
}
