/*
 * Drives one password connect through a WifiLayer obtained from the bound WifiService and turns
 * the layer's callbacks into a single success or error code. start() binds, and onServiceConnected
 * stores the layer and registers this object as its listener. connect() then asks the layer to
 * join the hotspot and arms a main-thread timeout, which is this object's own run(). Every
 * callback first checks the connecting flag and the target SSID, so only the current attempt is
 * reported. finish() clears the flag and the timeout before it notifies the WifiShareListener, so
 * each attempt reports at most once.
 */
package com.seltavio.daboo.wifi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.seltavio.daboo.service.WifiBinder;
import com.seltavio.daboo.service.WifiService;

import java.util.List;

/**
 * Connects to one hotspot with a password through the WifiLayer of the bound WifiService and
 * reports whether the connection reaches the internet. start() binds, stop() unbinds.
 */
public class WifiShareHelper implements WifiLayerListener, ServiceConnection, Runnable {
    /** The hotspot is not in the scan list, or the layer is not bound yet. */
    public static final int ERROR_NOT_FOUND = 2;
    /** The password was refused during the handshake. */
    public static final int ERROR_PASSWORD = 4;
    /** Connected, but the internet check failed. */
    public static final int ERROR_NO_INTERNET = 8;
    /** The connection dropped before it was up. */
    public static final int ERROR_DISCONNECTED = 16;
    /** Connected to a login page (the internet check gave 2). */
    public static final int ERROR_PORTAL = 32;
    /** No result within CONNECT_TIMEOUT. */
    public static final int ERROR_TIMEOUT = 64;
    /**
     * The delay, in milliseconds, that connect() passes to postDelayed before run() reports
     * ERROR_TIMEOUT.
     */
    static final long CONNECT_TIMEOUT = 30000;

    private final Context context;
    private final WifiShareListener listener;
    /**
     * This Handler is bound to the main looper, so the timeout in run() runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WifiLayer layer;
    /**
     * This holds the result of bindService rather than being set to true blindly, so a refused
     * bind lets a later start() try again and stop() does not unbind.
     */
    private boolean bound;
    /**
     * This is taken from the access point that connectToAp returns, not from the ssid argument,
     * and is compared with WifiLayer.isSameSsid in the callbacks.
     */
    private String targetSsid;
    /**
     * This is true only between a successful connect() and the first finish, stop or service
     * disconnect, and every callback checks it before reporting.
     */
    private boolean connecting;

    public WifiShareHelper(Context context, WifiShareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (!bound) {
            // BIND_AUTO_CREATE creates the service if it is not running, and the layer only
            // arrives later through onServiceConnected.
            bound = context.bindService(new Intent(context, WifiService.class), this,
                    Context.BIND_AUTO_CREATE);
        }
    }

    public void stop() {
        // The pending timeout is removed first, so run() cannot fire after the helper has been
        // stopped.
        handler.removeCallbacks(this);
        connecting = false;
        if (layer != null) {
            // The listener is deregistered before the layer reference is dropped, so the service
            // stops calling back into a stopped helper.
            layer.removeListener(this);
            layer = null;
        }
        if (bound) {
            context.unbindService(this);
            bound = false;
        }
    }

    public void connect(int networkId, String bssid, String ssid, int security, String password) {
        // Without a layer (not yet bound, or lost through onServiceDisconnected), a null from
        // connectToAp and a missing layer are reported the same way, as ERROR_NOT_FOUND.
        WifiAccessPoint ap = layer == null ? null
                : layer.connectToAp(networkId, bssid, ssid, security, password);
        if (ap == null) {
            listener.onConnectFailure(ERROR_NOT_FOUND);
            return;
        }
        targetSsid = ap.ssid;
        connecting = true;
        // An earlier timeout is removed first, so a repeated connect() restarts the full
        // CONNECT_TIMEOUT instead of keeping two timers.
        handler.removeCallbacks(this);
        handler.postDelayed(this, CONNECT_TIMEOUT);
    }

    private void finish(int errorCode) {
        // The flag and the timer are cleared before the listener is called, so anything the
        // listener triggers sees no attempt in progress.
        connecting = false;
        handler.removeCallbacks(this);
        // The other networks were switched off for this connect; they come back now.
        layer.cancelPending();
        // A code of 0 means success. Any other value is passed through unchanged as the failure
        // code.
        if (errorCode == 0) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure(errorCode);
        }
    }

    /** The connect timed out. */
    @Override
    public void run() {
        // The layer check matters because finish() calls layer.cancelPending().
        if (connecting && layer != null) {
            finish(ERROR_TIMEOUT);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a WifiBinder, and its getService() result is used as the WifiLayer
        // that all connects go through.
        layer = ((WifiBinder) service).getService();
        layer.addListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The layer is only dropped here, without removeListener or cancelPending. An attempt in
        // progress is ended directly rather than through finish(), because finish() needs the
        // layer.
        layer = null;
        if (connecting) {
            connecting = false;
            handler.removeCallbacks(this);
            listener.onConnectFailure(ERROR_DISCONNECTED);
        }
    }

    @Override
    public void onAccessPointChanged(WifiAccessPoint wifiAccessPoint) {
        // WifiLayer reports an access point here when its handshake failed to authenticate.
        if (connecting && WifiLayer.isSameSsid(wifiAccessPoint.ssid, targetSsid)) {
            // Only an access point with the target SSID counts, so failures reported for other
            // networks during the attempt are ignored.
            finish(ERROR_PASSWORD);
        }
    }

    @Override
    public void onNetworkCheckResult(WifiInfo wifiInfo, int resultCode) {
        if (connecting && wifiInfo != null && WifiLayer.isSameSsid(wifiInfo.getSSID(), targetSsid)) {
            // Result codes map as follows: 0 is success, 2 becomes ERROR_PORTAL, and any other
            // value, for example 1, becomes ERROR_NO_INTERNET.
            finish(resultCode == 0 ? 0 : (resultCode == 2 ? ERROR_PORTAL : ERROR_NO_INTERNET));
        }
    }

    @Override
    public void onNetworkInfoChanged(NetworkInfo networkInfo, WifiInfo wifiInfo) {
        // Only the FAILED state ends the attempt. Other states, including DISCONNECTED, leave it
        // to the timeout or to the remaining callbacks.
        if (connecting && networkInfo != null
                && networkInfo.getDetailedState() == NetworkInfo.DetailedState.FAILED) {
            finish(ERROR_DISCONNECTED);
        }
    }

    @Override
    public void onScanResults(List<WifiAccessPoint> list, WifiListManager wifiListManager) {
    }

    @Override
    public void onWifiEnabledChanged(boolean enabled) {
        // Wi-Fi being switched off ends the attempt at once as ERROR_DISCONNECTED rather than
        // waiting for the timeout.
        if (connecting && !enabled) {
            finish(ERROR_DISCONNECTED);
        }
    }
}
