// Stand-in for PoiOverlay (com.baidu.mapapi.overlayutil), the overlay helper that Baidu ships as
// sample source rather than in the SDK: one numbered marker per POI of a result; a click on one
// of its markers is passed to onPoiClick(index); zoomToSpan centres the map on them.
package com.baidu.mapapi.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private static final int MAX_MARKERS = 10;
    private final BaiduMap map;
    private final List<Overlay> markers = new ArrayList<Overlay>();
    private PoiResult result;

    public PoiOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public PoiResult getPoiResult() {
        return result;
    }

    public void addToMap() {
        for (Overlay marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (result == null || result.getAllPoi() == null) {
            return;
        }
        List<PoiInfo> pois = result.getAllPoi();
        for (int i = 0; i < pois.size() && i < MAX_MARKERS; i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            markers.add(map.addOverlay(new MarkerOptions().position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromAssetWithDpi("Icon_mark" + (i + 1) + ".png"))
                    .extraInfo(extra)));
        }
    }

    /**
     * Centres without changing zoom, unlike the SDK sample's, which fits all markers in view with
     * newLatLngBounds.
     */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay marker : markers) {
            builder.include(((Marker) marker).getPosition());
        }
        LatLngBounds bounds = builder.build();
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
                (bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2)));
    }

    /** Override to handle a click on the POI at index; true consumes it. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!markers.contains(marker) || marker.getExtraInfo() == null) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
