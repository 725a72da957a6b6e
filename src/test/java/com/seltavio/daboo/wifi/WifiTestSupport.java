/*
 * Helpers the Wi-Fi tests share, all acting on the Robolectric application: they fetch it and its
 * Wi-Fi manager, fill the shadow radio with scan results and no active network, register a created
 * WifiService's binder for bindService, and run queued main-looper work.
 */
package com.seltavio.daboo.wifi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;

import com.seltavio.daboo.service.WifiService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;

/** What the host does for the Wi-Fi tests: radio state, scan results and the service. */
final class WifiTestSupport {
    /**
     * Shared with the tests' JSON hotspot lists so their mac matches this scan result.
     */
    static final String CAFE_BSSID = "00:11:22:33:44:55";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static WifiManager wifiManager() {
        return (WifiManager) app().getSystemService(Application.WIFI_SERVICE);
    }

    /** Two hotspots in range: "Cafe" (WPA2) and "Street" (open). No mobile data either. */
    static void radioWithTwoHotspots() {
        // Arguments are SSID, BSSID, capabilities, level in dBm and frequency in MHz; Cafe at -50
        // is stronger than Street at -70.
        ScanResult cafe = ShadowScanResult.newInstance("Cafe", CAFE_BSSID, "[WPA2-PSK-CCMP][ESS]", -50, 2412);
        ScanResult street = ShadowScanResult.newInstance("Street", "00:11:22:33:44:66", "[ESS]", -70, 2437);
        shadowOf(wifiManager()).setScanResults(Arrays.asList(cafe, street));
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network means the device starts with no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs WifiService as Android would for a bind, and hands its binder to bindService calls. */
    static ServiceController<WifiService> serviceForBinding() {
        ServiceController<WifiService> controller = Robolectric.buildService(WifiService.class).create();
        IBinder binder = controller.get().onBind(new Intent(app(), WifiService.class));
        // Later bindService calls for this component get the binder from the direct onBind call
        // above; the caller keeps the controller.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), WifiService.class), binder);
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
