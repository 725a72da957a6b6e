/*
 * Keeps an Android Wi-Fi access point list in step with system broadcasts and drives manual and
 * automatic connections. WifiStateReceiver hands each intent to handleBroadcast, which calls
 * refreshAps to rebuild the list from scan results and configured networks. The list is sorted for
 * listeners, split into three category sets, and used to pick auto-connect targets. Configs
 * changed during auto-connect are backed up in savedConfigs and put back by exitAutoConnect.
 * Connect requests share the netId fields with the broadcast handlers, which clear them once the
 * supplicant and network state show the outcome. start must run before broadcasts arrive, and stop
 * unregisters and persists the helper's data.
 */
package com.seltavio.daboo.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens for the "auto_conn_wifi" preference, and serves as the sort order for access point lists
 * handed to listeners through compare/compareAps.
 */
public class WifiLayer implements SharedPreferences.OnSharedPreferenceChangeListener,
                                  Comparator<WifiAccessPoint>{
    private static final String TAG  = "WifiLayer";
    /**
     * Static, so only the first init call in the process passes withScan=true to start; later
     * instances start without forcing a server sync.
     */
    private static boolean firstRun = true;
    /**
     * Mirrors the last NetworkInfo.isConnected() seen; handleSupplicantState only pushes
     * in-progress states to updateConnectionState while this is false.
     */
    private AtomicBoolean connected=new AtomicBoolean();
    boolean autoConnEnabled;
    /**
     * Network id chosen by the last auto-connect round, or -1; exitAutoConnect resets it, and
     * handleSupplicantState copies it at the four-way handshake.
     */
    int autoConnNetId = -1;
    /**
     * Highest config priority seen, recomputed on each scan rebuild and pre-incremented whenever a
     * network is pushed to the top; resetPriorityIfOverflow caps its growth.
     */
    private int maxPriority;
    private WifiInfo currentWifiInfo;
    private DetailedState lastDetailedState;
    /**
     * While this set is non-empty, autoConnect does nothing; callers add tokens through
     * addBlocker, and handleSupplicantState adds the failing AP only while notifying listeners.
     */
    private HashSet<Object> busyTokens;
    /**
     * True after connectToNetwork has enabled one network exclusively; a terminal detailed state
     * then refreshes the list and re-enables all other configs.
     */
    private boolean connectPending = false;
    private TreeSet<WifiAccessPoint> firstTypeAps;
    private TreeSet<WifiAccessPoint> secondTypeAps;
    private TreeSet<WifiAccessPoint> thirdTypeAps;
    /**
     * Copies of configs taken before auto-connect first touched an SSID/security pair;
     * exitAutoConnect writes them back and then clears the set.
     */
    private HashSet<WifiConfiguration> savedConfigs;
    /**
     * Network id from connectToAp that is still pending; while set, handleDetailedStateChange
     * leaves the other networks disabled. removeNetwork and cancelPending clear it.
     */
    private int tempNetId = -1;
    private long lastScanTime = 0;
    private final IntentFilter stateFilter = new IntentFilter();
    private final BroadcastReceiver stateReceiver;
    WifiListManager wifiHelper;
    private final ScanScheduler connectionWatcher;
    WifiManager wifiManager;
    private WifiAccessPoint lastConnectedAp;
    private WifiAccessPoint lastConnectingAp;
    private WifiInfo connectedInfo;
    Context context;
    List<WifiLayerListener> callbacks;
    private TreeSet<WifiAccessPoint> apSet;
    private boolean needScan;
    private boolean receiverRegistered;
    /**
     * Network id and AP captured at FOUR_WAY_HANDSHAKE, so that a later authentication error can
     * be pinned on the AP that was mid-handshake.
     */
    private int fourWayNetId = -1;
    private WifiAccessPoint fourWayAp;
    /**
     * Id passed to tryConnect; an authentication failure on it is recorded as an error Wi-Fi. A
     * connection to or a disconnect from another network clears it.
     */
    int preferredNetId = -1;
    /**
     * Id of the latest successful connectToNetwork request; while it is set, autoConnect stays
     * idle. It clears once the supplicant reports CONNECTING on that AP, or once another network
     * connects.
     */
    int connectNetId = -1;
    /**
     * Routes the six Wi-Fi actions registered in the constructor. Only scan results pass true to
     * refreshAps, so only a fresh scan can start a server sync and an auto-connect round.
     */
    void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            onWifiStateChanged(intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
        } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
	    Logger.debugTagged("jilu", "WifiLayer 1288");
            refreshAps(true);
        } else if (WifiManager.NETWORK_IDS_CHANGED_ACTION.equals(action)) {
            Logger.debugTagged("jilu", "WifiLayer 1291");
            refreshAps(false);
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            handleSupplicantState(
                    (SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE),
                    intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR),
                    intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0));
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(
                    WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = (WifiInfo) intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
            Logger.debugTagged(TAG, "State change received " + netInfo.toString()
                                    + ", or " + netInfo.getDetailedState() + " on " + wifiInfo
                                    + " matched to " + findCurrentAp());
            // Recorded before any branch, so every handler called below sees the connection flag
            // from this broadcast.
            connected.set(netInfo.isConnected());
            // Network id -1 counts as "not connected" here.
            if (netInfo.isConnected() && wifiInfo != null && wifiInfo.getNetworkId() != -1) {
                // Handles a connection once per network id: repeated CONNECTED broadcasts for the
                // same id (for example, id 7 again) skip handleConnectedNetwork.
                if (connectedInfo == null || connectedInfo.getNetworkId() != wifiInfo.getNetworkId()) {
                    handleConnectedNetwork(wifiInfo);
                }
                connectedInfo = wifiInfo;
                if(lastConnectingAp==null) {
                    lastConnectingAp = findCurrentAp();
                }
            } else if (netInfo.getState() == State.DISCONNECTED) {
                // Must run before lastConnectedAp is overwritten: handleDisconnected compares the
                // dropped AP with the previous lastConnectedAp to decide whether to auto-connect.
                handleDisconnected(lastConnectingAp);
                lastConnectedAp=lastConnectingAp;
                connectedInfo = null;
            }
            updateConnectionState(netInfo.getDetailedState());
            Logger.debugTagged("jilu", "WifiLayer 1321");
            refreshAps(false);
            for (WifiLayerListener callback : callbacks) {
                callback.onNetworkInfoChanged(netInfo, wifiInfo);
            }

        } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
            // A null state keeps lastDetailedState as it is, so RSSI updates only refresh signal
            // data and rescheduling.
            updateConnectionState(null);
        }
    }
 
    /**
     * Only ENABLED starts the scan scheduler. Every other state, including ENABLING and UNKNOWN
     * through the default branch, clears cached connection info and stops scanning. Listeners hear
     * false only for DISABLED.
     */
    private void onWifiStateChanged(int wifiState) {
        switch (wifiState) {
            case WifiManager.WIFI_STATE_ENABLED:
                connectionWatcher.startScanning();
                for (WifiLayerListener callback : callbacks) {
                    callback.onWifiEnabledChanged(true);
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
            case WifiManager.WIFI_STATE_DISABLING:
            default:
                for (WifiLayerListener callback : callbacks) {
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED)
                        callback.onWifiEnabledChanged(false);
                }
                currentWifiInfo = null;
                lastDetailedState = null;
                connectionWatcher.stopScanning();
    
        }
    }
   
    /**
     * Refreshes each AP's connection view from getConnectionInfo and the latest non-null detailed
     * state, then passes the state to handleDetailedStateChange. With Wi-Fi off it only stops the
     * scheduler.
     */
    private void updateConnectionState(DetailedState detailedState) {
        if(!wifiManager.isWifiEnabled()) {
            connectionWatcher.stopScanning();
            return;
        }
        Logger.debugTagged(TAG, "updateConnectionState :" + detailedState);

        // The scan scheduler is paused while the state is OBTAINING_IPADDR and resumed for any
        // other state, null included.
        if (detailedState == DetailedState.OBTAINING_IPADDR) {
            connectionWatcher.stopScanning();
        } else {
            connectionWatcher.startScanning();
        }

        currentWifiInfo = wifiManager.getConnectionInfo();
        if (detailedState != null) {
            lastDetailedState = detailedState;
        }

        // Locks on this like the other apSet readers (findCurrentAp, connectToAp, addListener),
        // although refreshAps replaces apSet without the lock.
        synchronized (this) {
            for (WifiAccessPoint ap : this.apSet) {
                ap.updateConnection(currentWifiInfo, lastDetailedState);
            }
        }

        handleDetailedStateChange(detailedState);
    }

    /**
     * Maps supplicant changes onto connection bookkeeping: tracks the AP being connected,
     * snapshots it at the four-way handshake, and records authentication failures for auto-connect
     * or preferred targets.
     */
    private void handleSupplicantState(SupplicantState state, boolean hasError, int errorCode) {
        if(WifiInfo.getDetailedStateOf(state)==DetailedState.CONNECTING) {
            WifiAccessPoint ap=findCurrentAp();
            if(ap!=null){
                lastConnectingAp=findCurrentAp();
                 // The requested connection has reached CONNECTING, so connectNetId no longer
                 // needs to hold auto-connect back.
                 if(connectNetId!=-1&&ap.networkId==connectNetId) {
                     connectNetId=-1;
                 }
            }
        }
        Logger.debugTagged(TAG, "handleSupplicantStateChanged :" + state
                + ", hasError : " + errorCode + ", mLastConnectingAp : " + lastConnectingAp);
 
        if(SupplicantState.FOUR_WAY_HANDSHAKE.equals(state)) {
            fourWayAp = lastConnectingAp;
            fourWayNetId = autoConnNetId;
        }

        // During each listener callback the AP sits in busyTokens, so an autoConnect reached from
        // that callback is suppressed.
        if (hasError && fourWayAp != null && errorCode == WifiManager.ERROR_AUTHENTICATING) {
            for(WifiLayerListener callback :callbacks ) {
                busyTokens.add(fourWayAp);
                callback.onAccessPointChanged(fourWayAp);
                busyTokens.remove(fourWayAp);
            }
            // Records the failure only when the failing AP was the auto-connect target at
            // handshake time, or the user's tryConnect target; in the latter case preferredNetId
            // is also cleared.
            if(fourWayNetId!=-1&&fourWayAp.networkId==fourWayNetId) {
                wifiHelper.saveErrorWifi(fourWayAp.ssid, fourWayAp.getBssid());
            } else if(preferredNetId!=-1&&fourWayAp.networkId==preferredNetId){
                wifiHelper.saveErrorWifi(fourWayAp.ssid, fourWayAp.getBssid());
                preferredNetId = -1;
            }
        }
        handleDetailedStateChange(WifiInfo.getDetailedStateOf(state));
        // States such as ASSOCIATING or FOUR_WAY_HANDSHAKE reach updateConnectionState only before
        // a connection exists, so APs show progress without a NETWORK_STATE broadcast.
        if(!connected.get()&&isInProgressState(state)) {
            updateConnectionState(WifiInfo.getDetailedStateOf(state));
        }
    }

    /**
     * Called once per newly connected network id. It starts the NetworkCheckTask, uploads recorded
     * error Wi-Fis, and drops any pending or preferred id other than the one now connected.
     */
    private void handleConnectedNetwork(WifiInfo wifiInfo) {
        Logger.debugTagged(TAG, "handleConnectedNewNetwork , wifiInfo = " 
                         + wifiInfo + ", mConnectNetworkId = " + connectNetId);

        onConnectionInfoChanged(wifiInfo);
        wifiHelper.uploadErrorWifis();
        // For example, connectNetId 5 with a connection to id 3 means the request was overtaken,
        // so it resets to -1 and auto-connect may run again.
        if(connectNetId !=-1&&wifiInfo.getNetworkId()!=connectNetId) {
            connectNetId = -1;
        }
        if(preferredNetId!=-1&&wifiInfo.getNetworkId()!=preferredNetId) {
            preferredNetId = -1;
        }
    }

    private void onConnectionInfoChanged(WifiInfo connInfo) {
        reportConnection(connInfo);
    }

    /**
     * Any state but ENABLED puts backed-up configs back through exitAutoConnect. ENABLED rebuilds
     * apSet and the category sets, runs auto-connect for scan-triggered calls, and gives each
     * listener a list sorted with compareAps.
     */
    void refreshAps(boolean isFromScan) {
        switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_DISABLING:
                exitAutoConnect(null, null);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                exitAutoConnect(null, null);
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                exitAutoConnect(null, null);
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                apSet = scanAndBuildAps(isFromScan);

                classifyAps();

                if (isFromScan) {
                    autoConnect(lastConnectedAp);
                }
                ArrayList<WifiAccessPoint> list = new ArrayList<WifiAccessPoint>(apSet);
                if (callbacks.size() > 0) {
                    Collections.sort(list, this);
                    Iterator<WifiLayerListener> it = callbacks.iterator();
                    while (it.hasNext()) {
                        it.next().onScanResults(list, wifiHelper);
                    }
                }
                break;
        }

    }

	/**
	 * The condition parses as "BSSID null OR (BSSID differs AND SSID differs)". A saved config is
	 * restored unless it matches the network passed in, which lets the current connection keep its
	 * edited config.
	 */
	synchronized void exitAutoConnect(String connLastSsid, String connLastBssid) {
        if (!savedConfigs.isEmpty()) {
            int updateNetId;
            List<WifiConfiguration> allConfigs = wifiManager.getConfiguredNetworks();

            for (WifiConfiguration saveConfig : savedConfigs) {
                if (saveConfig.BSSID == null || !(WifiListManager.parseBssid(connLastBssid) == WifiListManager.parseBssid(saveConfig.BSSID)) && !isSameSsid(saveConfig.SSID, connLastSsid)) {
                    // A backup without a network id cannot be written back, so updateNetId stays
                    // -1 and no duplicate is spared by id.
                    updateNetId = saveConfig.networkId != -1 ? wifiManager.updateNetwork(saveConfig) : -1;

                    if (allConfigs == null) continue;
                    for (WifiConfiguration tempConfig : allConfigs) {
                        // Removes every other configured network with the same SSID and security
                        // type, leaving only the restored one. For example, backup id 4 and extra
                        // id 9 for one SSID leaves id 4.
                        if (!isSameSsid(tempConfig.SSID, saveConfig.SSID) || WifiAccessPoint.getSecurityType(saveConfig) != WifiAccessPoint.getSecurityType(tempConfig) || tempConfig.networkId == updateNetId) continue;
                        removeNetwork(tempConfig.networkId);
                        if (Logger.debugEnabled) {
                            Logger.debugTagged(TAG, "exitAutoConn, remove config : " + "ID:" + tempConfig.networkId + ",SSID:" + tempConfig.SSID);
                        }
                    }
                }
            }

            if (Logger.debugEnabled) {
                Logger.debugTagged(TAG, "exitAutoConn, back configs : ");
                Iterator<WifiConfiguration> tempConfig2 = savedConfigs.iterator();
                while (tempConfig2.hasNext()) {
                    WifiConfiguration tempConfig3 = tempConfig2.next();
                    Logger.debugTagged(TAG, "ID:" + tempConfig3.networkId + ", SSID:" + tempConfig3.SSID + ", PRIORITY: " + tempConfig3.priority + ", STATUS" + tempConfig3.status + ", BSSID:" + tempConfig3.BSSID);
                }
            }

            // Cleared only after the loop, so all backups are applied before the next auto-connect
            // round captures fresh ones.
            savedConfigs.clear();
            wifiManager.saveConfiguration();
        }

        autoConnNetId = -1;
        if (Logger.debugEnabled){
            Logger.debugTagged(TAG, "exitAutoConn, connLastInfo : " + connLastSsid + " - " + connLastBssid);
        }
    }

    /**
     * Loads the helper's stored data before start, because the first refresh and the server sync
     * depend on it.
     */
    public void init() {
        wifiHelper.loadAll();

        start(firstRun, true);
        firstRun = false;
    }

    private void startScanning(boolean withRescan, boolean notifyList) {
        // needScan forces the next scan rebuild to sync with the server; it is set only when a
        // network is available and a rescan was asked for.
        if(AndroidHttpHelp.isNetworkAvailable(context)&&withRescan) {
            needScan=true;
        }
        connectionWatcher.startScanning();
    }

    /**
     * The six action strings are the broadcast actions handleBroadcast tests for. The three
     * category sets share one AccessPointComparator, while apSet uses the natural order of
     * WifiAccessPoint.
     */
    public WifiLayer(Context context) {
        stateFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        stateFilter.addAction("android.net.wifi.SCAN_RESULTS");
        stateFilter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        stateFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        stateFilter.addAction("android.net.wifi.STATE_CHANGE");
        stateFilter.addAction("android.net.wifi.RSSI_CHANGED");
        stateReceiver = new WifiStateReceiver(this);
        wifiHelper = new WifiListManager(context);
        busyTokens = new HashSet<Object>();
        connectionWatcher = new ScanScheduler(context);
        this.context = context;
        callbacks = new ArrayList<WifiLayerListener>();
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        apSet = new TreeSet<WifiAccessPoint>();

        Comparator<WifiAccessPoint> c = new AccessPointComparator(this);
        firstTypeAps = new TreeSet<WifiAccessPoint>(c);
        thirdTypeAps = new TreeSet<WifiAccessPoint>(c);
        secondTypeAps = new TreeSet<WifiAccessPoint>(c);
        savedConfigs = new HashSet<WifiConfiguration>();

    }

     /**
      * Builds APs from configured networks first, grouped by SSID, then matches each usable scan
      * result to one of them or creates a new AP. Only APs backed by a scan result go into the
      * returned set.
      */
     private TreeSet<WifiAccessPoint> scanAndBuildAps(boolean withReScan) {
        TreeSet<WifiAccessPoint> mIdSet = new TreeSet<WifiAccessPoint>();
        AccessPointMultiMap<String, WifiAccessPoint> mapBuilder = new AccessPointMultiMap<String, WifiAccessPoint>(this);

        List<ScanResult> validScanResults = wifiManager.getScanResults();
        long currScanTime = SystemClock.uptimeMillis();
        // Syncs when a rescan is requested and a network is up, and either needScan is set, or
        // over 5000 ms passed since the last sync and some result is unrecorded. At 4000 ms
        // without needScan it skips.
        if (withReScan && (needScan || currScanTime - lastScanTime > 5000l && (wifiHelper.countUnrecorded(validScanResults) > 0)) && AndroidHttpHelp.isNetworkAvailable(context)) {
            wifiHelper.syncWithServer(validScanResults, new WifiRescanRunnable(this));
            lastScanTime=currScanTime;
            needScan=false;
        }

        List<WifiConfiguration> conflist = wifiManager.getConfiguredNetworks();
        if (conflist != null) {
            // Reset to 0 before the loop, so negative priorities never raise it and maxPriority
            // stays at least 0.
            maxPriority = 0;
            for (WifiConfiguration config : conflist) {
                if (config.priority > maxPriority) {
                    maxPriority = config.priority;
                }
                WifiAccessPoint ap = new WifiAccessPoint(context, config);
                ap.updateConnection(currentWifiInfo, lastDetailedState);
                mapBuilder.addValue(ap.ssid, ap);
            }
        }

        if (validScanResults != null) {
            for (ScanResult result : validScanResults) {
                // Skips hidden (empty SSID) and ad-hoc networks, which cannot be auto-joined by
                // SSID.
                if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")) {
                    continue;
                }
                // Security type 3 is the value this class's switches pair with WPA_EAP/IEEE8021X,
                // so enterprise networks are left out of the list.
                if (WifiAccessPoint.getSecurityType(result) == 3) {
                    continue;
                }

                int category = wifiHelper.classifyScanResult(result);
                WifiAccessPoint ap = null;
                boolean alreadyExist = false;
                List<WifiAccessPoint> bucket = mapBuilder.getValues(result.SSID);
                // No break in this loop: if several configs match, the last match in the bucket is
                // used.
                for (WifiAccessPoint item : bucket) {
                    if (item.matchesScanResult(result, category)) {
                        alreadyExist = true;
                        ap = item;
                    }
                }
                if (!alreadyExist) {
                    ap = new WifiAccessPoint(context, result);
                    ap.setCategory(category);
                    mapBuilder.addValue(ap.ssid, ap);
                }

                // Only category-3 APs are checked; a match is marked ignored in the helper, and
                // the boolean result is not used here.
                if (category == 3) {
                    isPortalAp(ap);
                }

                mIdSet.add(ap);
            }
        }

        return mIdSet;
    }

    private boolean isPortalAp(WifiAccessPoint ap) {
        boolean isPortal = false;

        // Matches by substring of the SSID against three fixed strings and records the AP's BSSID
        // as ignored in the helper.
        if (ap.ssid.contains("ChinaNet")
                || ap.ssid.contains("CMCC")
                || ap.ssid.contains("ChinaUnicom")) {
            wifiHelper.markIgnored(ap.getBssid(), true);
            isPortal = true;
        }

        return isPortal;
    }

    /**
     * Applies the bean's security settings to config, then gives the network the next top
     * priority. Returns the network id, or -1 when either argument is null or addNetwork fails.
     */
    private int addOrUpdateNetwork(WifiConfiguration config, WifiConfigBean bean) {
        if (config == null || bean == null) return -1;

        applySecurity(config, bean);
        boolean isUpdate = config.networkId != -1;
        if (isUpdate) {
            config.priority = ++maxPriority;
            wifiManager.updateNetwork(config);

            // Returns the config's id whether or not updateNetwork succeeded.
            return config.networkId;
        } else {
            int newId = wifiManager.addNetwork(config);
            if (newId != -1) {
                // false keeps other networks enabled. Priority is then set through a separate
                // config holding only the id and priority.
                wifiManager.enableNetwork(newId, false);

                WifiConfiguration updateutConfig = new WifiConfiguration();
                updateutConfig.networkId = newId;
                updateutConfig.priority = ++maxPriority;
                wifiManager.updateNetwork(updateutConfig);
                return newId;
            }
        }

        return -1;
    }

    /**
     * Only sets bits and keys; bits already present in config stay set.
     */
    private void applySecurity(WifiConfiguration config, WifiConfigBean bean) {
        switch (bean.getSecurity()) {
        case 0:
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            break;

        case 1:
            config.allowedKeyManagement.set(KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
            if (bean.getPassword() == null || bean.getPassword().length() == 0) {
                break;
            }

            int length = bean.getPassword().length();
            String password = bean.getPassword();
            // hex keys for WEP-40, WEP-104 and 256-bit WEP
            if ((length == 10 || length == 26 || length == 58)
                    && password.matches("[0-9A-Fa-f]*")) {
                config.wepKeys[0] = password;
            } else {
                config.wepKeys[0] = '"' + password + '"';
            }
            break;

        case 2:
            config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
            if (bean.getPassword() == null || bean.getPassword().length() == 0) {
                break;
            }

            String Psk = bean.getPassword();
            // Exactly 64 hex digits is a raw PSK; any other passphrase, such as an 8-letter one,
            // is quoted as ASCII.
            if (Psk.matches("[0-9A-Fa-f]{64}")) {
                config.preSharedKey = Psk;
            } else {
                config.preSharedKey = '"' + Psk + '"';
            }
            break;

        case 3:
            config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
            break;

        default:
            break;
        }
    }

    /**
     * Prepares a WifiConfiguration for ap and saves it via addOrUpdateNetwork. An existing
     * DISABLED config is skipped unless alwaysSave is set. A null bean yields -1.
     */
    private int connectAp(WifiAccessPoint ap, WifiConfigBean bean, boolean alwaysSave) {
        int netId = -1;
        if (ap == null) {
            return -1;
        }
        WifiConfiguration config = ap.getConfiguration();
        if (config == null) {
            config = new WifiConfiguration();
            if(ap.networkId!=-1){
                config.networkId=ap.networkId;
            } else {
                config.SSID = WifiAccessPoint.quoteSsid(ap.ssid);
            }
        } else if(!alwaysSave&&config.status==WifiConfiguration.Status.DISABLED){
            return netId;
        }

        // For open networks with no bean, asks the helper for one. If none comes back, the stale
        // configured network is removed, and addOrUpdateNetwork then returns -1 for the null bean.
        if(bean==null&&ap.security==0) {
            bean = wifiHelper.getOrCreateConfig(ap);
            if(bean==null&&ap.networkId!=-1) {
                removeNetwork(ap.networkId);
            }
        }
        
        netId = addOrUpdateNetwork(config, bean);
        return netId;
    }

    /**
     * Returns a detached copy of the AP's config, with cloned BitSets and a new wepKeys array, so
     * later edits to the live config leave this backup unchanged. Without a config, a blank
     * template for the AP's security type is built.
     */
    private WifiConfiguration buildConfig(WifiAccessPoint ap) {
        WifiConfiguration config = null;
        WifiConfiguration backupConfig = ap.getConfiguration();
        config = new WifiConfiguration();
        if (backupConfig != null) {
            // copy from old configuration
            config.networkId = backupConfig.networkId;
            config.status = backupConfig.status;
            config.SSID = backupConfig.SSID;
            config.BSSID = backupConfig.BSSID;
            config.preSharedKey = backupConfig.preSharedKey;
            config.wepKeys = new String[4];
            for (int j = 0; j < config.wepKeys.length; j++) {
                config.wepKeys[j] = backupConfig.wepKeys[j];
            }
            config.wepTxKeyIndex = backupConfig.wepTxKeyIndex;
            config.priority = backupConfig.priority;
            config.hiddenSSID = backupConfig.hiddenSSID;
            config.allowedKeyManagement = (BitSet) backupConfig.allowedKeyManagement.clone();
            config.allowedProtocols = (BitSet) backupConfig.allowedProtocols.clone();
            config.allowedAuthAlgorithms = (BitSet) backupConfig.allowedAuthAlgorithms.clone();
            config.allowedPairwiseCiphers = (BitSet) backupConfig.allowedPairwiseCiphers.clone();
            config.allowedGroupCiphers = (BitSet) backupConfig.allowedGroupCiphers.clone();
        } else {
            // new configuration, construct it directly
            config.SSID = WifiAccessPoint.quoteSsid(ap.ssid);
            config.BSSID = ap.getBssid();

            switch (ap.security) {
            case 0:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                break;

            case 1:
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);
                config.wepKeys[0] = "";
                break;

            case 2:
                config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);
                config.preSharedKey = "";
                break;

            case 3:
                config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);
                break;

            default:
                break;
            }
        }

        return config;
    }

    /**
     * Backs up each AP's config once per SSID/security pair before connectAp changes it. Returns
     * the id from the last AP processed, so ids 5 then -1 give -1.
     */
    private int connectSpecialAps(Collection<WifiAccessPoint> specialAps) {
        int iterId = -1;
        Iterator<WifiAccessPoint> it;
        WifiAccessPoint iterAp;

        if (specialAps != null) {
            it = specialAps.iterator();
             while (it.hasNext()) {
                 iterAp = it.next();
                 if(!hasConfig(iterAp)) {
                     savedConfigs.add(buildConfig(iterAp));
                 }
                 iterId = connectAp(iterAp, wifiHelper.findConfig(iterAp), false);
                 if (iterId != -1) {
                     Logger.debugTagged(TAG, "updateSpecialConfigedAP, config : " + "ID:" + iterId);
                 }
            }
        }
        return iterId;
    }

    /**
     * Matches on normalized SSID plus security type, so two APs with one SSID and one security
     * share a single backup.
     */
    private boolean hasConfig(WifiAccessPoint ap) {
        boolean alreadyExist = false;

        Iterator<WifiConfiguration> configsIterator = this.savedConfigs.iterator();
        while (configsIterator.hasNext()) {
            WifiConfiguration config = configsIterator.next();
            if (isSameSsid(config.SSID, ap.ssid)
                    && WifiAccessPoint.getSecurityType(config) == ap.security) {
                alreadyExist = true;
                break;
            }
        }

        return alreadyExist;
    }

    /**
     * Re-enables every listed config, persists, and rebuilds the AP list; used after connect
     * attempts and removals.
     */
    public void resetAndRefresh() {
        disableAllNetworks();
        wifiManager.saveConfiguration();
 Logger.debugTagged("jilu", "WifiLayer 432");
        refreshAps(false);
    }

    /**
     * Third-category APs only count toward the emptiness check. Second-category APs are configured
     * first, and any first-category id other than -1 overrides their result.
     */
    private int selectAutoConnNetId() {
        int netId = -1;
        if (thirdTypeAps.isEmpty() && secondTypeAps.isEmpty() && firstTypeAps.isEmpty()) {
            return netId;
        }

        netId = connectSpecialAps(secondTypeAps);
        int defaultNetId = connectSpecialAps(firstTypeAps);
        if (defaultNetId != -1) netId = defaultNetId;

        wifiManager.saveConfiguration();

        if (Logger.debugEnabled) {
            Logger.debugTagged(TAG, "savedAllWifiConfigs, configs : ");
            Iterator<WifiConfiguration> it = savedConfigs.iterator();
            while (it.hasNext()) {
                WifiConfiguration config = it.next();
                Logger.debugTagged(TAG, "ID:" + config.networkId + ", SSID:" + config.SSID + ", PRIORITY: " + config.priority + ", STATUS" + config.status);
            }

            List<WifiConfiguration> allConfigedList = wifiManager.getConfiguredNetworks();
            if (Logger.debugEnabled && allConfigedList != null) {
                Logger.debugTagged(TAG, "after savedAllWifiConfigs all wifi configs : ");
                it = allConfigedList.iterator();
                while (it.hasNext()) {
                    WifiConfiguration config = it.next();
                    Logger.debugTagged(TAG, "ID:" + config.networkId + ", SSID:" + config.SSID + ", PRIORITY: " + config.priority + ", STATUS" + config.status);
                }
            }
        }

        return netId;
    }

    /**
     * Runs only when the preference is on, Wi-Fi is neither connected nor connecting, no exclusive
     * connect is pending, no blocker is held, and no requested connection is outstanding.
     */
    private void autoConnect(WifiAccessPoint autoAp) {
        boolean isOnConnecting = isWifiConnecting(context);
        boolean shouldConnect = autoConnEnabled && !(isOnConnecting) && !connectPending &&
                busyTokens.isEmpty() && connectNetId == -1;

        if (shouldConnect) {
            if (Logger.debugEnabled) {
                Logger.debugTagged(TAG, "autoConn, ap :" +
                         (autoAp == null ? null : ("networkId" + autoAp.networkId + ", ssid : " + autoAp.ssid + ", bssid :" + autoAp.getBssid()))
                         );
            }
            connectAutoAp(autoAp);
        }

    }

    /**
     * Starts a selection round when there is no target AP, when a round already has an id, when no
     * listed config is CURRENT, or when the target equals the last connecting AP. Otherwise, or
     * when selection returns -1, backups are restored.
     */
    private void connectAutoAp(WifiAccessPoint autoAp) {
        Logger.debugTagged(TAG, "autoConn, mAutoConnWifiNetId :" + autoConnNetId);
 
        boolean shouldquit;
        if (autoAp != null && autoConnNetId == -1) {
            if (autoConnNetId == -1) {
                // whether some configured network is the current one
                boolean hasCurrent = false;
                for (WifiAccessPoint ap : apSet) {
                    if (ap.getConfiguration() != null
                            && ap.getConfiguration().status == WifiConfiguration.Status.CURRENT) {
                        hasCurrent = true;
                        break;
                    }
                }
                shouldquit = !hasCurrent || lastConnectingAp.networkId == autoAp.networkId;
            } else {
                shouldquit = false;
            }
        } else {
            shouldquit = true;
        }

		if (shouldquit) {
			autoConnNetId = selectAutoConnNetId();
			if (autoConnNetId != -1) {
				// Reconnects with all configs enabled, letting the system choose among the updated
				// priorities.
				wifiManager.reconnect();
				return;
			}
		}
		exitAutoConnect(null, null);
    }

    /**
     * Calls enableNetwork with disableOthers=false on each listed config whose status is not
     * ENABLED, then clears connectPending. This undoes the exclusive enable from connectToNetwork.
     */
    private void disableAllNetworks() {
        WifiConfiguration config;
		for (Iterator<WifiAccessPoint> iterator = apSet.iterator(); iterator
				.hasNext();) {
			WifiAccessPoint ap = (WifiAccessPoint) iterator.next();
			config = ap.getConfiguration();
			if (config != null
					&& (config.status != WifiConfiguration.Status.ENABLED)) {
				wifiManager.enableNetwork(config.networkId, false);
			}
		}
		connectPending=false;
    }

    /**
     * Acts only while connectPending. On IDLE, CONNECTED, DISCONNECTED or FAILED it refreshes the
     * list and, unless a connectToAp id is pending, re-enables all networks.
     */
    private void handleDetailedStateChange(DetailedState detailedState) {
        if ((detailedState == DetailedState.IDLE
                || detailedState == DetailedState.CONNECTED
                || detailedState == DetailedState.DISCONNECTED
                || detailedState == DetailedState.FAILED)
                && connectPending) {

            Logger.debugTagged("jilu", "WifiLayer 1524");
            refreshAps(false);
            if(tempNetId==-1) {
            disableAllNetworks();}
        }
    }

    /**
     * Auto-connect is tried unless the dropped AP has the same network id as the previous
     * lastConnectedAp, so a repeat disconnect of one network does not retrigger it.
     */
    private void handleDisconnected(WifiAccessPoint disconnAp) {
        Logger.debugTagged(TAG, "handleDisConnectedNetwork , disconnAp = " 
                         + disconnAp + ", mConnectNetworkId = " + connectNetId);


        if(disconnAp!=null&&preferredNetId!=-1&&disconnAp.networkId==preferredNetId) {
            preferredNetId =-1;
        }
        if(lastConnectedAp==null||disconnAp==null||disconnAp.networkId!=lastConnectedAp.networkId) {
            autoConnect(disconnAp);
        }
    }

    private void reportConnection(WifiInfo connection) {
        NetworkCheckTask   task = new NetworkCheckTask(this, connection);
        task.execute(new String[0]);
    }

    /**
     * Clears connectNetId and tempNetId first when they hold this id, so no state refers to a
     * removed network.
     */
    private void removeNetwork(int netId) {
        if (netId == connectNetId) connectNetId =-1;
        if(tempNetId==netId) tempNetId=-1;
        wifiManager.removeNetwork(netId);
    }
    /**
     * Also true when already connected, because isConnectedOrConnecting covers both.
     */
    public static boolean isWifiConnecting(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo!=null&&wifiInfo.isConnectedOrConnecting();
    }

    public static boolean isWifiConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo!=null&&wifiInfo.isConnected();
    }

    /**
     * The category sets are cleared and refilled from apSet on each refresh. APs with a category
     * other than 1, 2 or 3 go into none of them.
     */
    private void classifyAps() {
        firstTypeAps.clear();
        thirdTypeAps.clear();
        secondTypeAps.clear();
        Iterator<WifiAccessPoint> it = apSet.iterator();
        while (it.hasNext()) {
            WifiAccessPoint ap = it.next();
            switch (ap.getCategory()) {
            case 1:
                firstTypeAps.add(ap);
                break;
            case 2:
                secondTypeAps.add(ap);
                break;
            case 3:
                thirdTypeAps.add(ap);
            }
        }
    }
    /**
     * Order: APs with a scan result first, then a category-1 AP against a non-1 one by category
     * difference (1 vs 3 gives -2, so 1 goes first), then level -1 last, then unconfigured ids
     * last, then SSID ignoring case.
     */
    public int compareAps(WifiAccessPoint oring, WifiAccessPoint other) {
        int result = -1;
        if ((oring.getScanResult() == null) != (other.getScanResult() == null)) {
            result = oring.getScanResult() == null ? 1 : -1;
        } else if ((oring.getCategory() == 1) ^ (other.getCategory() == 1)) {
            result = oring.getCategory() - other.getCategory();
        } else if ((oring.getLevel() ^ other.getLevel()) < 0) {
            result = oring.getLevel() == -1 ? 1 : -1;
        } else if ((oring.networkId ^ other.networkId) < 0) {
            result = oring.networkId == -1 ? 1 : -1;
        } else {
            result = oring.ssid.compareToIgnoreCase(other.ssid);
        }
        return result;
    }

    @Override
    public int compare(WifiAccessPoint oring, WifiAccessPoint other) {
        return compareAps(oring, other);
    }

    /**
     * Gives the network the next top priority and enables it alone with disableOthers=true. On
     * success, connectPending lets a later terminal state re-enable the rest.
     */
    public void connectToNetwork(int networkId) {
        if (networkId == -1) return;
        if (Logger.debugEnabled) {
            Logger.debugTagged(TAG, "connect to :" + networkId);
        }

        resetPriorityIfOverflow();

        WifiConfiguration config = new WifiConfiguration();
        config.networkId = networkId;
        config.priority = ++maxPriority;
        int update = wifiManager.updateNetwork(config);
        if(update==-1) {
            Logger.warnTagged(TAG, "fail to updateNetwork :" + update);
            return;
        }
        resetAndRefresh();
        boolean _ret = wifiManager.enableNetwork(update, true);
        // Reconnect runs only when enableNetwork succeeded; either failure re-enables all networks
        // through resetAndRefresh.
        if (!(_ret ? wifiManager.reconnect() : _ret)) {
            Logger.warnTagged(TAG, "fail to connect to :" + update);
            resetAndRefresh();
        } else {
            connectNetId =update;
            connectPending=true;
        }
    }

    /**
     * Past 1,000,000, every configured AP in apSet gets priority 0, and maxPriority restarts from
     * 0. The next connection then gets priority 1.
     */
    private void resetPriorityIfOverflow() {
        if (maxPriority > 1000000) {
            synchronized (this) {
                for (WifiAccessPoint ap : apSet) {
                    if (ap.networkId == -1) continue;

                    WifiConfiguration updateutConfig = new WifiConfiguration();
                    updateutConfig.networkId = ap.networkId;
                    updateutConfig.priority = 0;
                    wifiManager.updateNetwork(updateutConfig);
                }
            }
            maxPriority = 0;
        }
    }

    /**
     * Returns the first AP in iteration order that matches. A security of -1 accepts any type. A
     * known network id wins, then BSSID when it parses above 0, otherwise the normalized SSID.
     */
    public static WifiAccessPoint findAp(Collection<WifiAccessPoint> aps, int networkId, String bssid, String ssid, int security) {
        if (ssid == null) {
            Logger.debugTagged(TAG, "BSSID: " + bssid + ", SSID: " + ssid);
            return null;
        }
        for (WifiAccessPoint ap : aps) {
            if (security != -1 && ap.security != security) {
                continue;
            }
            if (ap.networkId != -1 && ap.networkId == networkId) {
                return ap;
            }
            // match by BSSID when it is valid, otherwise by SSID
            if (WifiListManager.parseBssid(bssid) > 0L ? bssid.equals(ap.getBssid()) : isSameSsid(ssid, ap.ssid)) {
                return ap;
            }
        }
        return null;
    }

    public WifiAccessPoint findCurrentAp() {
        WifiAccessPoint ap=null;
        WifiInfo connection= wifiManager.getConnectionInfo();
        if(connection!=null){
         String ssid=connection.getSSID();
         if(ssid!=null) {
             synchronized (this) {
             ap = findAp(this.apSet, connection.getNetworkId(), connection.getBSSID(), ssid, -1);}
         } 
     }
       return ap;
    }

    /**
     * Saves the password for a listed AP even when its config is DISABLED. The id is marked as
     * tempNetId and disabled, then connected exclusively. Returns null when pwd is null, the AP is
     * not found, or saving fails.
     */
    public WifiAccessPoint connectToAp(int networkId, String bssid, String ssid, int security, String pwd) {
        if (pwd == null) return null;

        WifiAccessPoint ap = null;
        synchronized (this) {
            ap = findAp(apSet, networkId, bssid, ssid, security);
        }
        if (ap == null) return null;

        WifiConfigBean bean = new WifiConfigBean();
        bean.setBssid(bssid);
        bean.setSecurity(security);

        BDLocation location = GlobalContext.getInstance().getLocation();
        if (location == null) {
            // With no fix available, a fixed literal pair is stored as the location.
            bean.setLocation("4.9E-324, 4.9E-324");
        } else {
            bean.setLocation(location.getLongitude()+","+location.getLatitude());
        }
        bean.setPassword(pwd);
        bean.setSsid(ssid);

        int newNetId = connectAp(ap, bean, true);
        if (newNetId == -1) return null;

        tempNetId = newNetId;
        // connectToNetwork enables the network again with disableOthers, after resetAndRefresh has
        // re-enabled everything else.
        wifiManager.disableNetwork(newNetId);

        connectToNetwork(newNetId);
        return ap;
    }

    /**
     * Uses the helper's stored credentials. preferredNetId lets an authentication error on this
     * attempt be recorded against the AP.
     */
    public boolean tryConnect(WifiAccessPoint ap) {
        boolean status = false;
        int netId = connectAp(ap, wifiHelper.findConfig(ap), false);
        if (netId != -1) {
            preferredNetId = netId;
            connectToNetwork(netId);
            status= true;
        }
        return status;
    }

    /**
     * Compares after normalizeSsid, so both null counts as equal under TextUtils.equals.
     */
    public static boolean isSameSsid(String srcSsid, String desSsid) {
        return TextUtils.equals(WifiAccessPoint.normalizeSsid(srcSsid), 
                               WifiAccessPoint.normalizeSsid(desSsid));
    }

    public void removeListener(WifiLayerListener callers) {
        if (callers != null)
            this.callbacks.remove(callers);
    }

    /**
     * Unregisters only if start registered the receiver, persists the helper's data, and
     * re-enables networks left disabled by an exclusive connect still pending.
     */
    public void stop() {
        if (receiverRegistered) {
            context.unregisterReceiver(this.stateReceiver);
            PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
            receiverRegistered = false;
        }
        wifiHelper.saveAll();
        connectionWatcher.stopScanning();

        if (connectPending) disableAllNetworks(); 
    }

    /**
     * Registration happens once per start/stop cycle and also loads autoConnEnabled, default
     * false. Scanning starts only while Wi-Fi is enabled.
     */
    public void start(boolean withScan, boolean withNotify) {
        if (!receiverRegistered) {
            this.context.registerReceiver(this.stateReceiver, stateFilter);
            receiverRegistered = true;
            SharedPreferences config = PreferenceManager.getDefaultSharedPreferences(context);
            config.registerOnSharedPreferenceChangeListener(this);
            autoConnEnabled = config.getBoolean("auto_conn_wifi", false);
        }
        if (this.wifiManager.isWifiEnabled()) {
            startScanning(withScan, withNotify);
        }
    }

    /**
     * A new listener right away gets the sorted list, the Wi-Fi enabled state (DISABLED or ENABLED
     * only) and the active network info, so it need not wait for a broadcast.
     */
    public void addListener(WifiLayerListener callers) {
        if (callers == null || this.callbacks.contains(callers)) {
            return;
        }

        this.callbacks.add(callers);
        List<WifiAccessPoint> list;
        synchronized (this) {
            list = new ArrayList<WifiAccessPoint>(this.apSet);
        }
        Collections.sort(list, this);
        callers.onScanResults(list, wifiHelper);

        int wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            callers.onWifiEnabledChanged(false);
        } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            callers.onWifiEnabledChanged(true);
        }

        callers.onNetworkInfoChanged(
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo(), 
                wifiManager.getConnectionInfo());
    }

    /**
     * @function 忘记指定的 wifi 配置并刷新列表
     * @param netId 要删除的网络 ID
     */
    public void forgetNetwork(int netId) {
        removeNetwork(netId);
        resetAndRefresh();
    }

    /**
     * Any non-null object can hold auto-connect off until it is removed; the set compares tokens
     * with equals.
     */
    public void addBlocker(Object blockObject) {
        if (blockObject != null) this.busyTokens.add(blockObject);
    }

    public void removeBlocker(Object blockObject) {
        if (blockObject != null) this.busyTokens.remove(blockObject);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("auto_conn_wifi".equals(key)) {
            autoConnEnabled = sharedPreferences.getBoolean(key, false);

            // Turning auto-connect off restores backed-up configs, passing the current SSID/BSSID
            // when connected so that network's config is kept.
            if (!autoConnEnabled) {
                WifiInfo connection = wifiManager.getConnectionInfo();
                if (connection != null && isWifiConnected(this.context)) {
                    exitAutoConnect(connection.getSSID(), connection.getBSSID());
                } else {
                    exitAutoConnect(null, null);
                }
            }
        }
    }

    /**
     * Drops the pending connectToAp id and re-enables all networks; does nothing when no id is
     * pending.
     */
    public void cancelPending() {
        if (this.tempNetId != -1) {
            this.tempNetId = -1;
            resetAndRefresh();
        }
    }

    /**
     * True for the authenticating-to-group-handshake stages and false for settled states; any
     * constant not listed throws IllegalArgumentException.
     */
    public static boolean isInProgressState(SupplicantState state) {
        switch (state) {
            case AUTHENTICATING:
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
                return true;
            case COMPLETED:
            case DISCONNECTED:
            case INTERFACE_DISABLED:
            case INACTIVE:
            case SCANNING:
            case DORMANT:
            case UNINITIALIZED:
            case INVALID:
                return false;
            default:
                throw new IllegalArgumentException("Unknown supplicant state");
        }
    }
}
