// Stand-in for the Baidu Map SDK's MyLocationConfiguration (com.baidu.mapapi.map): how the
// my-location point would be drawn; the stand-in map draws nothing.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    /**
     * Arguments ignored here; the SDK keeps them.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
