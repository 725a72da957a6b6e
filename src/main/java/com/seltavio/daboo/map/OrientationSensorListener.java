/*
 * Stores the latest accelerometer and magnetometer readings on the controller, where
 * currentBearing combines them into a compass heading.
 */
package com.seltavio.daboo.map;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class OrientationSensorListener implements SensorEventListener {
    final MapController owner;

    public OrientationSensorListener(MapController owner) {
        this.owner = owner;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // After destroy has cleared mapView, late events are dropped.
        if (owner.mapView == null) {
            return;
        }
        if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
            // Stores a reference to the event's values array, not a copy.
            owner.gravity = event.values;
        } else if (Sensor.TYPE_MAGNETIC_FIELD == event.sensor.getType()) {
            owner.geomagnetic = event.values;
        }
    }
}
