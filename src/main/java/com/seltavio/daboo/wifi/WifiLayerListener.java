/*
 * Callbacks that a Wi-Fi layer delivers to its observers. NetworkCheckTask calls
 * onNetworkCheckResult on every registered listener with the raw check code.
 */
package com.seltavio.daboo.wifi;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import java.util.List;

public abstract interface WifiLayerListener {
    void onAccessPointChanged(WifiAccessPoint wifiAccessPoint);

    void onNetworkCheckResult(WifiInfo wifiInfo, int resultCode);

    void onNetworkInfoChanged(NetworkInfo networkInfo, WifiInfo wifiInfo);

    void onScanResults(List<WifiAccessPoint> list, WifiListManager wifiListManager);

    void onWifiEnabledChanged(boolean enabled);
}
