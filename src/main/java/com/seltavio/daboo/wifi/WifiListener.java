/*
 * Single-method callback interface whose argument is the access point that changed.
 */
package com.seltavio.daboo.wifi;

/**
 * Told by a WifiAccessPoint (see setListener) when its connection state changes.
 */
public interface WifiListener {
    void onNetworkChanged(WifiAccessPoint wifiAccessPoint);
}
