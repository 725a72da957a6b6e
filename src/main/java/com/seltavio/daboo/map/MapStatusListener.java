/*
 * Forwards only the end of each map status change to the controller's callback, and only when one
 * is set. The start and in-progress events are ignored, so the callback sees settled positions.
 */
package com.seltavio.daboo.map;

import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;

 class MapStatusListener implements OnMapStatusChangeListener {
 	final MapController owner;

     MapStatusListener(MapController owner) {
         this.owner = owner;
     }

     @Override
     public void onMapStatusChange(MapStatus mapStatus) {

     }

     @Override
     public void onMapStatusChangeFinish(MapStatus mapStatus) {
         if(owner.callback!=null){
             owner.callback.onStatusChanged(mapStatus);
         }
     }

     @Override
     public void onMapStatusChangeStart(MapStatus mapStatus) {

     }
 }
