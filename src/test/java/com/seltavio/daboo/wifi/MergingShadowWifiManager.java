/*
 * Robolectric shadow, registered through @Config(shadows = ...), that fills a partial
 * WifiConfiguration from the stored one before handing it to ShadowWifiManager.updateNetwork.
 */
package com.seltavio.daboo.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The framework's updateNetwork changes only the fields a configuration sets; Robolectric's stores
 * the argument whole. WifiLayer updates priorities with configurations holding only the id, so this
 * shadow keeps the stored SSID, BSSID and keys as a device does.
 */
@Implements(WifiManager.class)
public class MergingShadowWifiManager extends ShadowWifiManager {

    @Implementation
    @Override
    protected int updateNetwork(WifiConfiguration config) {
        // A null config, or an id with no stored configuration, skips the merge and goes straight
        // to the base shadow.
        WifiConfiguration stored = config == null ? null : getWifiConfiguration(config.networkId);
        // A null SSID marks a configuration that carries only the id and the changed fields.
        if (stored != null && config.SSID == null) {
            config.SSID = stored.SSID;
            config.BSSID = stored.BSSID;
            // Key management is copied only when none was set, and it is cloned so the stored and
            // updated configurations never share one BitSet.
            if (config.allowedKeyManagement.isEmpty()) {
                config.allowedKeyManagement = (java.util.BitSet) stored.allowedKeyManagement.clone();
            }
            if (config.preSharedKey == null) {
                config.preSharedKey = stored.preSharedKey;
            }
            // An empty first WEP slot is taken to mean no WEP keys were given. The array is cloned
            // for the same reason as the BitSet.
            if (config.wepKeys[0] == null) {
                config.wepKeys = stored.wepKeys.clone();
            }
        }
        return super.updateNetwork(config);
    }
}
