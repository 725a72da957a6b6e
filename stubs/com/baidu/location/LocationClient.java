// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location). This host has no
// location service, so the fix comes from a setting: the system property "baidu.location",
// "latitude,longitude[,city[,address]]" in bd09ll degrees, e.g.
//   -Dbaidu.location=39.9151,116.4039,北京市,北京市东城区东长安街
// It is read at each delivery. Unset or unreadable means no fix: the listeners get a fix with
// Double.MIN_VALUE coordinates and getLastKnownLocation() returns null. A fix is delivered to the
// registered listeners on the main looper after start() and after each requestLocation() while
// started (no periodic rescans).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String SETTING = "baidu.location";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;
    private boolean pending;

    private final Runnable delivery = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation fix = readSetting();
            if (fix == null) {
                fix = new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, null, null);
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        deliverSoon();
    }

    public void stop() {
        started = false;
    }

    /** 0: request accepted; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliverSoon();
        return 0;
    }

    public BDLocation getLastKnownLocation() {
        // Reads the setting afresh, even before start(); Baidu's client returns its last cached
        // fix instead.
        return readSetting();
    }

    private void deliverSoon() {
        if (!pending) {
            pending = true;
            handler.post(delivery);
        }
    }

    static BDLocation readSetting() {
        String value = System.getProperty(SETTING);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",", 4);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
            String address = parts.length > 3 && parts[3].trim().length() > 0 ? parts[3].trim() : null;
            return new BDLocation(lat, lng, city, address);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
