/*
 * Models one access point, built from a saved WifiConfiguration or a ScanResult and later merged
 * with scans and the current connection. Scan matching keeps the strongest result's BSSID, level
 * and category. updateConnection attaches WifiInfo and state only to the network whose id matches,
 * and update copies a fresher instance's state. Those last two notify the single WifiListener,
 * while scan matching does not. Getters expose signal, state and configuration under several
 * names.
 */
package com.seltavio.daboo.wifi;

import android.content.Context;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.seltavio.daboo.R;

/**
 * One access point of the Wi-Fi list: a saved configuration, a scan result or both merged, with
 * its connection state and its category (1 daboo, 2 share, 3 free, 4 other, 5 unknown, as
 * WifiListManager.classifyScanResult). Security: 0 open, 1 WEP, 2 PSK, 3 EAP. The natural order
 * (SSID, security, network id) only tells access points apart; lists are sorted by WifiLayer.
 */
public class WifiAccessPoint implements Comparable<WifiAccessPoint> {
    /**
     * Drawable state sets: the current network adds state_current, a free one adds state_free, and
     * an inactive ordinary one is empty.
     */
    public static final int[] STATE_ACTIVE = {R.attr.state_current};
    public static final int[] STATE_INACTIVE = {};
    public static final int[] FREE_STATE_ACTIVE = {R.attr.state_free, R.attr.state_current};
    public static final int[] FREE_STATE_INACTIVE = {R.attr.state_free};

    public String ssid;
    public int security;
    /**
     * -1 means there is no saved configuration; such an entry never matches a connection in
     * updateConnection.
     */
    public int networkId = -1;
    public boolean wpsAvailable;

    private String bssid;
    /**
     * Integer.MAX_VALUE marks that no signal has been seen yet; getLevel turns it into -1.
     */
    private int rssi = Integer.MAX_VALUE;
    /**
     * Starts as 5, unknown, until a matching scan result or setCategory supplies a category.
     */
    private int category = 5;
    private WifiConfiguration config;
    private ScanResult scanResult;
    private WifiInfo info;
    private DetailedState state;
    private WifiListener listener;

    public WifiAccessPoint(Context context, WifiConfiguration config) {
        // Saved SSIDs are stored quoted, so they are unquoted to compare with scan SSIDs, which
        // come bare. A null SSID becomes "".
        this.ssid = config.SSID == null ? "" : normalizeSsid(config.SSID);
        this.bssid = config.BSSID;
        this.security = getSecurityType(config);
        this.networkId = config.networkId;
        this.config = config;
    }

    public WifiAccessPoint(Context context, ScanResult result) {
        this.ssid = result.SSID;
        this.bssid = result.BSSID;
        this.security = getSecurityType(result);
        // WPS is offered only for networks that are not EAP.
        this.wpsAvailable = security != 3 && result.capabilities.contains("WPS");
        this.rssi = result.level;
        this.scanResult = result;
    }

    public static String quoteSsid(String ssid) {
        return "\"" + ssid + "\"";
    }

    public static String convertToQuotedString(String ssid) {
        return quoteSsid(ssid);
    }

    /** Drops the quotes that WifiInfo and WifiConfiguration put around an SSID. */
    public static String normalizeSsid(String ssid) {
        // Only a string that starts and ends with a quote and is longer than 1 is trimmed:
        // "\"Home\"" gives "Home", while a lone quote stays as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static int getSecurityType(WifiConfiguration config) {
        // PSK is checked before EAP and 802.1X. WEP counts only when the first WEP key is set;
        // otherwise the network is open.
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return 2;
        }
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return 3;
        }
        return config.wepKeys != null && config.wepKeys[0] != null ? 1 : 0;
    }

    public static int getSecurityType(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        // WEP is tested first, then PSK, then EAP: "[WPA2-PSK-CCMP][WPS][ESS]" gives 2, and
        // "[ESS]" gives 0.
        if (caps.contains("WEP")) {
            return 1;
        } else if (caps.contains("PSK")) {
            return 2;
        } else if (caps.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    /** Security bits of a scan result: 1 WEP, 2 PSK, 4 EAP; 0 means open. */
    public static int getFlags(ScanResult result) {
        String caps = result.capabilities == null ? "" : result.capabilities;
        int flags = 0;
        // Unlike getSecurityType, this combines every match: "[WPA-PSK][WPA2-EAP]" gives 2 | 4 =
        // 6.
        if (caps.contains("WEP")) flags |= 1;
        if (caps.contains("PSK")) flags |= 2;
        if (caps.contains("EAP")) flags |= 4;
        return flags;
    }

    public String getBssid() {
        return bssid;
    }

    /** Takes the connection info and state when they are about this network, else clears them. */
    public void updateConnection(WifiInfo wifiInfo, DetailedState detailedState) {
        // The network ids must match. An entry with id 7 takes its RSSI from info for id 7, but
        // given info for id 3 it drops any attached info. The listener hears only when something
        // changed.
        if (wifiInfo != null && networkId != -1 && networkId == wifiInfo.getNetworkId()) {
            rssi = wifiInfo.getRssi();
            info = wifiInfo;
            state = detailedState;
            notifyChanged();
        } else if (info != null) {
            info = null;
            state = null;
            notifyChanged();
        }
    }

    /** True when the result is this network; the stronger signal's BSSID and category are kept. */
    public boolean matchesScanResult(ScanResult result, int resultCategory) {
        // A result belongs here when SSID and security agree, so one entry gathers every BSSID of
        // that network.
        if (ssid.equals(result.SSID) && security == getSecurityType(result)) {
            // The first result is always taken, and later ones only if they are stronger: -50 dBm
            // beats a stored -70.
            if (scanResult == null || WifiManager.compareSignalLevel(result.level, rssi) > 0) {
                rssi = result.level;
                bssid = result.BSSID;
                scanResult = result;
                category = resultCategory;
                wpsAvailable = security != 3 && result.capabilities.contains("WPS");
            }
            // Returns true even when a weaker result is ignored, so the caller knows the result
            // was absorbed; no listener call is made.
            return true;
        }
        return false;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return category;
    }

    public int getNetworkType() {
        return category;
    }

    public WifiConfiguration getConfiguration() {
        return config;
    }

    public WifiConfiguration getConfig() {
        return config;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    /** Signal bars 0..3, or -1 when out of range. */
    public int getLevel() {
        // Out-of-range entries never reach calculateSignalLevel, which with 4 levels returns 0..3.
        if (rssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(rssi, 4);
    }

    public int getSignalIndex() {
        return getLevel();
    }

    /** Raw RSSI, Integer.MAX_VALUE when out of range. */
    public int getSignalLevel() {
        return rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public WifiInfo getWifiInfo() {
        return info;
    }

    public WifiInfo getInfo() {
        return info;
    }

    public DetailedState getDetailedState() {
        return state;
    }

    public DetailedState getState() {
        return state;
    }

    public String getSecurityString(boolean concise) {
        switch (security) {
            case 1:
                return "WEP";
            case 2:
                return concise ? "WPA/WPA2" : "WPA/WPA2 PSK";
            case 3:
                return concise ? "802.1x" : "802.1x EAP";
            default:
                return "";
        }
    }

    public void setListener(WifiListener listener) {
        this.listener = listener;
    }

    /** Copies the state of a fresher instance of the same network. */
    public void update(WifiAccessPoint other) {
        // Everything except ssid and security, which define the network, is copied, and then the
        // listener is told once.
        networkId = other.networkId;
        bssid = other.bssid;
        rssi = other.rssi;
        category = other.category;
        config = other.config;
        scanResult = other.scanResult;
        info = other.info;
        state = other.state;
        wpsAvailable = other.wpsAvailable;
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onNetworkChanged(this);
        }
    }

    @Override
    public int compareTo(WifiAccessPoint other) {
        // SSID decides first, then security type, then network id: of two "Cafe" entries, the open
        // one sorts before the PSK one.
        int result = ssid.compareTo(other.ssid);
        if (result == 0) {
            result = security - other.security;
        }
        if (result == 0) {
            // Three-way comparison of ids, so an unsaved -1 sorts before saved ids.
            result = networkId < other.networkId ? -1 : (networkId == other.networkId ? 0 : 1);
        }
        return result;
    }

    @Override
    public String toString() {
        return "WifiAccessPoint{" + ssid + ", " + bssid + ", id " + networkId + ", category " + category + "}";
    }
}
