/*
 * Draws POI search results. When a POI marker is clicked, it asks the controller's shared
 * PoiSearch for that POI's details, and the answer arrives in MapController.onGetPoiDetailResult.
 */
package com.seltavio.daboo.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;

class PoiClickOverlay extends PoiOverlay {
    final MapController owner;

    public PoiClickOverlay(MapController owner, BaiduMap baiduMap) {
        super(baiduMap);
        this.owner = owner;
    }

    @Override
    public boolean onPoiClick(int i) {
        super.onPoiClick(i);
        // Index i selects the tapped entry from the result list given to setData. Only entries
        // with catering details trigger a detail search.
        PoiInfo poiInfo = getPoiResult().getAllPoi().get(i);
        if (poiInfo.hasCaterDetails) {
            owner.poiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(poiInfo.uid));
        }
        return true;
    }
}
