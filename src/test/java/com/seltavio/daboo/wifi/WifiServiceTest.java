/*
 * Robolectric tests for the Wi-Fi auto-connect service and the download client, with
 * MergingShadowWifiManager standing in for the Wi-Fi manager. Each Wi-Fi test writes preferences,
 * including a JSON hotspot list, fakes the radio through WifiTestSupport, starts WifiService with
 * the START_AUTO_CONN intent and drains the main looper before checking. Server-facing checks wait
 * through ServerSession.waitFor and must see it return true.
 */
package com.seltavio.daboo.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import com.seltavio.daboo.activity.ServerSession;
import com.seltavio.daboo.downloads.DownloadClient;
import com.seltavio.daboo.downloads.DownloadQuery;
import com.seltavio.daboo.downloads.DownloadRequest;
import com.seltavio.daboo.service.WifiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MergingShadowWifiManager.class)
public class WifiServiceTest {

    @Test
    public void autoConnectJoinsTheHotspotTheListKnowsAsShared() {
        Context app = WifiTestSupport.app();
        // commit stores the flag synchronously, before the service is created below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_conn_wifi", true).commit();
        // The entry's mac is the Cafe scan result's BSSID, so the service can match it to a
        // hotspot in range; Street has no entry in the list.
        app.getSharedPreferences("wifi_list", Context.MODE_PRIVATE).edit().putString("wifi_list_share",
                "[{\"mac\":\"" + WifiTestSupport.CAFE_BSSID + "\",\"ssid\":\"Cafe\",\"wifipw\":\"secret123\",\"type\":1,\"encryptiontype\":2}]")
                .commit();
        WifiTestSupport.radioWithTwoHotspots();

        Robolectric.buildService(WifiService.class, new Intent("com.seltavio.daboo.START_AUTO_CONN"))
                .create().startCommand(0, 1);
        // Runs what the service posted to the main looper, so the checks below see its result.
        WifiTestSupport.idle();

        List<WifiConfiguration> configs = WifiTestSupport.wifiManager().getConfiguredNetworks();
        // Only Cafe was added, so this single entry's network id is the one the service
        // configured.
        assertEquals(1, configs.size());
        int cafeId = configs.get(0).networkId;
        assertTrue(WifiTestSupport.wifiManager().isWifiEnabled());
        assertEquals(cafeId, WifiTestSupport.wifiManager().getConnectionInfo().getNetworkId());
    }

    @Test
    public void sharedHotspotsThatFailedAreReportedOnTheNextConnection() throws Exception {
        Context app = WifiTestSupport.app();
        android.content.SharedPreferences list = app.getSharedPreferences("wifi_list", Context.MODE_PRIVATE);
        list.edit().putString("wifi_list_share", "[{\"mac\":\"" + WifiTestSupport.CAFE_BSSID
                + "\",\"ssid\":\"Cafe\",\"wifipw\":\"secret123\",\"type\":1,\"encryptiontype\":2}]").commit();
        // loadAll reads the stored list before saveErrorWifi marks Cafe as failed, which adds a
        // wifi_disabled_list key to the same preferences.
        WifiListManager manager = new WifiListManager(app);
        manager.loadAll();
        manager.saveErrorWifi("Cafe", WifiTestSupport.CAFE_BSSID);
        assertTrue(list.contains("wifi_disabled_list"));
        WifiTestSupport.radioWithTwoHotspots();
        Robolectric.buildService(WifiService.class, new Intent("com.seltavio.daboo.START_AUTO_CONN"))
                .create().startCommand(0, 1);
        WifiTestSupport.idle();

        // the device comes online through another hotspot: the list goes to the server
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Street");
        shadowOf(info).setNetworkId(3);
        // A connected Wi-Fi NetworkInfo plus the Street WifiInfo, as the system broadcasts on
        // joining a network.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        // Passes once the wifi_disabled_list key is gone, that is, once the failed list was sent
        // and then removed.
        assertTrue(ServerSession.waitFor(() -> !list.contains("wifi_disabled_list")));
    }

    @Test
    public void anAppDownloadFromTheServerFinishes() throws Exception {
        Context app = WifiTestSupport.app();
        DownloadClient client = new DownloadClient(app.getContentResolver(), app.getPackageName());
        // Needs the daboo.server system property; without it the string concatenation makes the
        // URL start with "null".
        DownloadRequest request = new DownloadRequest(Uri.parse(System.getProperty("daboo.server") + "/files/citymap.apk"));
        request.setDestinationUri(Uri.fromFile(new File(app.getCacheDir(), "citymap.apk")));
        request.setAppId(1);
        long id = client.enqueue(request);
        // Waits until status reports 8 for this id; while no row matches, status gives -1.
        assertTrue(ServerSession.waitFor(() -> status(client, id) == 8));
        // Takes the first DOWNLOAD_COMPLETE broadcast the shadow application recorded; get throws
        // if none was sent.
        Intent done = shadowOf(WifiTestSupport.app()).getBroadcastIntents().stream()
                .filter(i -> "com.seltavio.intent.action.DOWNLOAD_COMPLETE".equals(i.getAction())).findFirst().get();
        // The completion broadcast must name the enqueued id; -1 is only what a missing extra
        // yields.
        assertEquals(id, done.getLongExtra("extra_download_id", -1));
    }

    /**
     * Reads the status column of the first row matching the id, or gives -1 when the query finds
     * none; try-with-resources closes the cursor either way.
     */
    private static int status(DownloadClient client, long id) {
        try (Cursor cursor = client.query(new DownloadQuery().setFilterById(id))) {
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("status")) : -1;
        }
    }
}
