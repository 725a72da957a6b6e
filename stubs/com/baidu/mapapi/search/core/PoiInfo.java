// Stand-in for the Baidu Map SDK's PoiInfo (com.baidu.mapapi.search.core): one place found by a
// POI search (its id, position and whether catering details exist).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public LatLng location;
    public boolean hasCaterDetails;
}
