/*
 * Keeps two preference views in step with Wi-Fi. One view turns Wi-Fi on and off. The other
 * toggles an auto-connect flag stored as "auto_conn_wifi" in the default shared preferences and
 * sends START_AUTO_CONN or STOP_AUTO_CONN intents to WifiService. The constructor reads the flag,
 * starts the service if it is set, and paints both views from the current Wi-Fi state. register
 * hooks up the broadcast receiver and both check listeners, and unregister removes them, so the
 * two calls must come in pairs. applyWifiState sets a base summary, and updateSummary replaces it
 * with a connection description while auto-connect is checked.
 */
package com.seltavio.daboo.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.seltavio.daboo.R;
import com.seltavio.daboo.service.WifiService;
import com.seltavio.daboo.ui.PreferenceView;

public class AutoConnectController implements CompoundButton.OnCheckedChangeListener {
    private final Activity activity;
    /**
     * This mirrors the stored preference and is compared against each check change, so a repeated
     * value writes nothing.
     */
    private boolean autoConnect;
    /**
     * This is the state last shown by updateSummary. onCheckedChanged reuses it when auto-connect
     * is turned back on.
     */
    private NetworkInfo.DetailedState displayState;
    private final PreferenceView wifiPreference;
    private final PreferenceView autoConnectPreference;
    private final IntentFilter intentFilter;
    /**
     * This is the state recorded only by updateSummary calls with pCheckConnected true. While it
     * is CONNECTED, later states are still shown as CONNECTED.
     */
    private NetworkInfo.DetailedState lastState;
    /**
     * This is the base text applyWifiState sets per Wi-Fi state. It is shown whenever no
     * connection description is available.
     */
    private CharSequence summary;
    private final WifiManager wifiManager;
    private final BroadcastReceiver stateReceiver = new AutoConnectReceiver(this);
    private final CompoundButton.OnCheckedChangeListener wifiListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton pCompoundButton, boolean pChecked) {
            // setWifiEnabled is called only when the requested state differs from what WifiManager
            // reports, so re-checking the current state does nothing.
            if (AutoConnectController.this.wifiManager.isWifiEnabled() != pChecked) {
                AutoConnectController.this.wifiManager.setWifiEnabled(pChecked);
            }
        }
    };

    public AutoConnectController(Activity pActivity, PreferenceView pWifiPreference, PreferenceView pAutoConnectPreference) {
        this.activity = pActivity;
        this.wifiPreference = pWifiPreference;
        this.autoConnectPreference = pAutoConnectPreference;
        this.summary = pWifiPreference.getSummary();
        this.wifiManager = (WifiManager) pActivity.getSystemService(Context.WIFI_SERVICE);
        // The flag defaults to false when it has never been stored.
        this.autoConnect = PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("auto_conn_wifi", false);
        if (this.autoConnect) {
            this.activity.startService(new Intent("com.seltavio.daboo.START_AUTO_CONN").setClass(this.activity, WifiService.class));
        }
        this.autoConnectPreference.setChecked(this.autoConnect);
        // These are the Wi-Fi state, supplicant state and network state broadcasts. stateReceiver
        // gets them only after register().
        this.intentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        this.intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        this.intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        applyWifiState(this.wifiManager.getWifiState());
    }

    /**
     * pState follows WifiManager's WIFI_STATE_* codes: 0 is disabling, 1 disabled, 2 enabling and
     * 3 enabled. Any other value, such as 4 (unknown), shows the error text. The auto-connect
     * checkbox and summary are enabled only in states 2 and 3, and clickable is set to the
     * opposite in every branch.
     */
    final void applyWifiState(int pState) {
        switch (pState) {
            case 0:
                this.summary = this.activity.getString(R.string.wifi_stopping);
                // The Wi-Fi toggle is disabled during the transitional states 0 and 2.
                this.wifiPreference.setEnabled(false);
                this.autoConnectPreference.setEnableCheckBox(false);
                this.autoConnectPreference.setEnableSummary(false);
                this.autoConnectPreference.setClickable(true);
                break;
            case 1:
                this.summary = this.activity.getString(R.string.wifi_stopped);
                this.wifiPreference.setEnabled(true);
                this.wifiPreference.setChecked(false);
                this.autoConnectPreference.setEnableCheckBox(false);
                this.autoConnectPreference.setEnableSummary(false);
                this.autoConnectPreference.setClickable(true);
                break;
            case 2:
                this.summary = this.activity.getString(R.string.wifi_starting);
                this.wifiPreference.setEnabled(false);
                this.autoConnectPreference.setEnableCheckBox(true);
                this.autoConnectPreference.setEnableSummary(true);
                this.autoConnectPreference.setClickable(false);
                break;
            case 3:
                // In the enabled state the text depends on whether auto-connect is checked: auto
                // or manual.
                this.summary = this.autoConnectPreference.isChecked() ? this.activity.getString(R.string.wifi_started_auto) : this.activity.getString(R.string.wifi_started_manual);
                this.wifiPreference.setEnabled(true);
                this.wifiPreference.setChecked(true);
                this.autoConnectPreference.setEnableCheckBox(true);
                this.autoConnectPreference.setEnableSummary(true);
                this.autoConnectPreference.setClickable(false);
                break;
            default:
                this.summary = this.activity.getString(R.string.wifi_error);
                this.wifiPreference.setEnabled(true);
                this.wifiPreference.setChecked(false);
                this.autoConnectPreference.setEnableCheckBox(false);
                this.autoConnectPreference.setEnableSummary(false);
                this.autoConnectPreference.setClickable(true);
                break;
        }
        // This always overwrites any connection description with the base summary.
        this.autoConnectPreference.setSummary(this.summary);
    }

    final void updateSummary(NetworkInfo.DetailedState pDetailedState, boolean pCheckConnected) {
        CharSequence stateDisplay;
        // A null state never clears lastState. Calls with pCheckConnected false leave it
        // unchanged.
        if (pCheckConnected && pDetailedState != null) {
            this.lastState = pDetailedState;
        }
        // For example, if lastState is CONNECTED and pDetailedState is SCANNING, displayState
        // stays CONNECTED.
        this.displayState = lastState == NetworkInfo.DetailedState.CONNECTED ? lastState : pDetailedState;
        // A description is built only when a state was passed and auto-connect is checked. It
        // combines the current SSID with displayState.
        if (pDetailedState != null && this.autoConnectPreference.isChecked()) {
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                stateDisplay = WifiStateReporter.describe(activity, wifiInfo.getSSID(), displayState);
            } else {
                stateDisplay = null;
            }
        } else {
            stateDisplay = null;
        }
        // Null or empty text falls back to the base summary.
        if (TextUtils.isEmpty(stateDisplay)) {
            stateDisplay = this.summary;
        }
        this.autoConnectPreference.setSummary(stateDisplay);
    }

    public void register() {
        this.activity.registerReceiver(this.stateReceiver, this.intentFilter);
        this.wifiPreference.setOnCheckedListener(this.wifiListener);
        this.autoConnectPreference.setOnCheckedListener(this);
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException if register() was not called first.
        this.activity.unregisterReceiver(this.stateReceiver);
        this.wifiPreference.setOnCheckedListener(null);
        this.autoConnectPreference.setOnCheckedListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton pCompoundButton, boolean pChecked) {
        // The auto-connect preference view reports here. The stored flag and service are touched only when
        // pChecked differs from the stored flag.
        if (this.autoConnect ^ pChecked) {
            PreferenceManager.getDefaultSharedPreferences(this.activity).edit().putBoolean("auto_conn_wifi", pChecked).commit();
            this.autoConnect = pChecked;
            // Turning auto-connect on while Wi-Fi is off still sends the stop action. Only "on"
            // together with Wi-Fi enabled starts it.
            if (!this.autoConnect || !this.wifiManager.isWifiEnabled()) {
                this.activity.startService(new Intent("com.seltavio.daboo.STOP_AUTO_CONN").setClass(this.activity, WifiService.class));
            } else {
                this.activity.startService(new Intent("com.seltavio.daboo.START_AUTO_CONN").setClass(this.activity, WifiService.class));
                this.autoConnectPreference.setChecked(this.autoConnect);
            }
        }
        // 3 is WIFI_STATE_ENABLED. Only then does the base summary switch between the auto and
        // manual texts.
        if (this.wifiManager.getWifiState() == 3) {
            this.summary = pChecked ? this.activity.getString(R.string.wifi_started_auto) : this.activity.getString(R.string.wifi_started_manual);
        }
        if (!pChecked) {
            this.autoConnectPreference.setSummary(this.summary);
        } else {
            // The last displayState is passed with pCheckConnected false, so lastState is not
            // overwritten.
            updateSummary(this.displayState, false);
        }
    }
}
