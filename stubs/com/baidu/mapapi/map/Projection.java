// Stand-in for the Baidu Map SDK's Projection (com.baidu.mapapi.map): screen pixels to
// coordinates around the map centre at 2^(18 - zoom) metres per pixel (a local flat projection,
// with no rendering behind it).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double METRES_PER_DEGREE = 111320.0;
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    private double metresPerPixel() {
        return Math.pow(2, 18 - status.zoom);
    }

    private double metresPerLngDegree() {
        return METRES_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(status.target.latitude)));
    }

    public LatLng fromScreenLocation(Point point) {
        double east = (point.x - width / 2.0) * metresPerPixel();
        double north = (height / 2.0 - point.y) * metresPerPixel();
        return new LatLng(status.target.latitude + north / METRES_PER_DEGREE,
                status.target.longitude + east / metresPerLngDegree());
    }

    Point toScreenLocation(LatLng position) {
        double east = (position.longitude - status.target.longitude) * metresPerLngDegree();
        double north = (position.latitude - status.target.latitude) * METRES_PER_DEGREE;
        return new Point((int) Math.round(width / 2.0 + east / metresPerPixel()),
                (int) Math.round(height / 2.0 - north / metresPerPixel()));
    }
}
