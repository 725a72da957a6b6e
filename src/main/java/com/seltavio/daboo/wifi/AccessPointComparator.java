/*
 * Orders WifiAccessPoint objects by signal level, then by SSID ignoring case. A special rule
 * applies when the two levels differ in sign. The raw compare casts both arguments and delegates
 * to compareAccessPoints, so any other element type throws ClassCastException.
 */
package com.seltavio.daboo.wifi;

import android.net.wifi.WifiManager;

import java.util.Comparator;

class AccessPointComparator implements Comparator {
    final WifiLayer layer;

    AccessPointComparator(WifiLayer wifiLayer) {
        this.layer = wifiLayer;
    }

    public int compareAccessPoints(WifiAccessPoint wifiAccessPoint, WifiAccessPoint wifiAccessPoint2) {
        int i =0;
        // Signal levels of opposite sign: the one at Integer.MAX_VALUE sorts first
        if ((wifiAccessPoint.getSignalLevel() ^ wifiAccessPoint2.getSignalLevel()) < 0) {
            // The XOR of the two ints is negative only when their signs differ. In that case the
            // result is -1 only when the first level is Integer.MAX_VALUE, and 1 otherwise.
            if (wifiAccessPoint.getSignalLevel() != Integer.MAX_VALUE) {
                i = 1;
            } else {
                i = -1;
            }
            return i;
        }
        // This is negative when the first level is weaker, so an ascending sort puts weaker levels
        // first. Equal levels, such as -60 and -60, fall through to the SSID tie-break.
        int compareSignalLevel = WifiManager.compareSignalLevel(wifiAccessPoint.getSignalLevel(), wifiAccessPoint2.getSignalLevel());
        return compareSignalLevel == 0 ? wifiAccessPoint.ssid.compareToIgnoreCase(wifiAccessPoint2.ssid) : compareSignalLevel;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareAccessPoints((WifiAccessPoint) obj, (WifiAccessPoint) obj2);
    }
}
