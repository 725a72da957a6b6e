/*
 * Receives the map status that MapController reports on resume and after finished moves.
 */
package com.seltavio.daboo.map;

import com.baidu.mapapi.map.MapStatus;

public interface MapStatusCallback {
    void onStatusChanged(MapStatus mapStatus);
}
