// Stand-in for the Baidu Map SDK's Marker (com.baidu.mapapi.map): a point overlay with its icon,
// title and extra data.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private final Bundle extraInfo;
    final BitmapDescriptor icon;
    final String title;

    Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo, String title) {
        this.position = position;
        this.icon = icon;
        this.extraInfo = extraInfo;
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }
}
