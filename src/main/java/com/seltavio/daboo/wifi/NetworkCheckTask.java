/*
 * Checks internet reachability off the main thread through AndroidHttpHelp.isNetworkRealAvailable,
 * then acts on the result on the main thread. It uses the WifiInfo captured when the task was
 * created. The result reaches every listener in layer.callbacks. A result of 0 leaves auto-connect
 * mode and may upload the location. Other codes mark the BSSID in wifiHelper and, depending on
 * WifiLayer's autoConnEnabled, autoConnNetId, connectNetId and preferredNetId, disable or forget
 * the network and record it as an error. preferredNetId is the one field of WifiLayer this task
 * writes.
 */
package com.seltavio.daboo.wifi;

import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.log.Logger;

import java.util.Iterator;

class NetworkCheckTask extends AsyncTask {
    final WifiLayer layer;
    private final WifiInfo wifiInfo;

    NetworkCheckTask(WifiLayer wifiLayer, WifiInfo wifiInfo2) {
        this.layer = wifiLayer;
        this.wifiInfo = wifiInfo2;
    }

    /**
     * strArr is not read. The result comes only from the reachability helper.
     */
    protected Integer checkNetwork(String... strArr) {
        if (Logger.debugEnabled) {
            Logger.debugTagged("WifiLayer", "doCheckNet, info = " + this.wifiInfo + ",startTime:" + SystemClock.uptimeMillis());
        }
        int isNetworkRealAvailable = AndroidHttpHelp.isNetworkRealAvailable();
        // Check once more for networks of type 1 that did not pass the first check
        if (!(this.wifiInfo == null || isNetworkRealAvailable == 0 || this.layer.wifiHelper.classifyBssid(this.wifiInfo.getBSSID()) != 1)) {
            if (Logger.debugEnabled) {
                Logger.debugTagged("WifiLayer", "doCheckNet, info = " + this.wifiInfo + ",sleep startTime:" + SystemClock.uptimeMillis());
            }
            if (Logger.debugEnabled) {
                Logger.debugTagged("WifiLayer", "doCheckNet, info = " + this.wifiInfo + ",sleep endTime:" + SystemClock.uptimeMillis());
            }
            // The second result replaces the first, whatever either value was.
            isNetworkRealAvailable = AndroidHttpHelp.isNetworkRealAvailable();
        }
        return isNetworkRealAvailable;
    }

    protected void handleResult(Integer num) {
        if (Logger.debugEnabled) {
            Logger.debugTagged("WifiLayer", "doCheckNet, info = " + this.wifiInfo + ",endTime:" + SystemClock.uptimeMillis());
        }
        // The result is dropped if Wi-Fi is no longer connected when the check finishes.
        if (WifiLayer.isWifiConnected(this.layer.context)) {
            WifiInfo connectionInfo = this.layer.wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                String bssid = connectionInfo.getBSSID();
                String ssid = connectionInfo.getSSID();
                Logger.debugTagged("WifiLayer", "doCheckNet : " + num + ", ssid = " + ssid + ", bssid = " + bssid + ",id = " + this.wifiInfo.getNetworkId() + ",checkid = " + connectionInfo.getNetworkId());
                // This ignores results for a network that is no longer current. For example, a
                // task created for network id 5 does nothing once id 7 is connected.
                if (this.wifiInfo.getNetworkId() == connectionInfo.getNetworkId()) {
                    // Listeners hear every code, including 0, before any action below.
                    Iterator it = this.layer.callbacks.iterator();
                    while (it.hasNext()) {
                        WifiLayerListener wifiLayerListener = (WifiLayerListener) it.next();
                        wifiLayerListener.onNetworkCheckResult(connectionInfo, num.intValue());
                    }
                    if (num.intValue() == 0) {
                        this.layer.exitAutoConnect(ssid, bssid);
                        this.layer.wifiHelper.uploadLocationIfNeeded(WifiAccessPoint.normalizeSsid(ssid), bssid);
                        return;
                    }
                    // Only code 2 marks the BSSID as ignored with true. Every other non-zero code
                    // passes false.
                    if (num.intValue() == 2) {
                        this.layer.wifiHelper.markIgnored(bssid, true);
                    } else {
                        this.layer.wifiHelper.markIgnored(bssid, false);
                    }
                    Logger.debugTagged("WifiLayer", "disableNetwork : " + this.layer.autoConnNetId + ", wifiInfo.getNetworkId = " + connectionInfo.getNetworkId() + ", mConnectNetworkId = " + this.layer.connectNetId);
                    // A network is disabled only when auto-connect is on, an auto-connect network
                    // id is set, and no manual connect id is pending. That path returns without
                    // calling exitAutoConnect.
                    if (this.layer.autoConnEnabled && this.layer.autoConnNetId != -1 && this.layer.connectNetId == -1) {
                        this.layer.wifiManager.disableNetwork(connectionInfo.getNetworkId());
                        // Networks whose BSSID classifies as 3 are also forgotten, not just
                        // disabled.
                        if (this.layer.wifiHelper.classifyBssid(bssid) == 3) {
                            this.layer.forgetNetwork(connectionInfo.getNetworkId());
                        }
                        this.layer.wifiHelper.saveErrorWifi(ssid, bssid);
                        return;
                    }
                    // The preferred id is cleared after a failed check, so the same network is not
                    // kept as preferred.
                    if (this.layer.preferredNetId != -1 && this.layer.preferredNetId == connectionInfo.getNetworkId()) {
                        this.layer.wifiHelper.saveErrorWifi(ssid, bssid);
                        this.layer.preferredNetId = -1;
                    }
                    this.layer.exitAutoConnect(ssid, bssid);
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object... objArr) {
        // The cast requires the runtime argument array to be a String[].
        return checkNetwork((String[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Integer) obj);
    }
}
