/*
 * Every 200 ms, refreshes the location marker when the sensor bearing has moved by more than one
 * degree, for example from 10 to 12 but not to 10.5. The loop reschedules itself and stops only
 * once paused is set.
 */
package com.seltavio.daboo.map;

class RotationUpdater implements Runnable {
    final MapController owner;

    RotationUpdater(MapController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(owner.paused){
            return;
        }
        if (owner.mapView != null) {
            float bearing = owner.currentBearing();
            if (Math.abs(owner.lastBearing - bearing) > 1) {
                owner.lastBearing = bearing;
                owner.updateMyLocationData();
            }
        }
        owner.handler.postDelayed(owner.rotationTask, 200L);
    }
}
