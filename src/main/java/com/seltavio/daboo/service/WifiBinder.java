/*
 * Binder for local clients of WifiService; getService returns the service's autoConnector
 * WifiLayer, not the service.
 */
package com.seltavio.daboo.service;

import android.os.Binder;

import com.seltavio.daboo.wifi.WifiLayer;

public class WifiBinder extends Binder {

    final WifiService service;

    public WifiBinder(WifiService service) {
        super();
        this.service = service;
    }

    public WifiLayer getService() {
        return service.autoConnector;
    }
}
