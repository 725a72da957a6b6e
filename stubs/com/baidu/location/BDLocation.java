// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one location fix.
// Built by LocationClient from its setting; "no fix" is Double.MIN_VALUE in both coordinates.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private String addrStr;

    BDLocation(double latitude, double longitude, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }

    /** No compass heading with the fix: negative means "none". */
    public float getDirection() {
        return -1f;
    }

    public float getRadius() {
        // Always 0 here, where Baidu's BDLocation gives the fix's accuracy radius in metres.
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }
}
