// Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map): names the marker or
// info-window image; the stand-in map draws none, so no bitmap is decoded. One made from a View
// keeps the view, which the stand-in MapView shows for an InfoWindow.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {
    final Object source;
    final View view;

    BitmapDescriptor(Object source, View view) {
        this.source = source;
        this.view = view;
    }

    /**
     * Does nothing here; the SDK's frees the bitmap.
     */
    public void recycle() {
    }
}
