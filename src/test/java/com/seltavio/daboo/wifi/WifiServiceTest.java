package com.seltavio.daboo.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.preference.PreferenceManager;

import com.seltavio.daboo.service.WifiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MergingShadowWifiManager.class)
public class WifiServiceTest {

    @Test
    public void autoConnectJoinsTheHotspotTheListKnowsAsShared() {
        Context app = WifiTestSupport.app();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_conn_wifi", true).commit();
        app.getSharedPreferences("wifi_list", Context.MODE_PRIVATE).edit().putString("wifi_list_share",
                "[{\"mac\":\"" + WifiTestSupport.CAFE_BSSID + "\",\"ssid\":\"Cafe\",\"wifipw\":\"secret123\",\"type\":1,\"encryptiontype\":2}]")
                .commit();
        WifiTestSupport.radioWithTwoHotspots();

        Robolectric.buildService(WifiService.class, new Intent("com.seltavio.daboo.START_AUTO_CONN"))
                .create().startCommand(0, 1);
        WifiTestSupport.idle();

        List<WifiConfiguration> configs = WifiTestSupport.wifiManager().getConfiguredNetworks();
        assertEquals(1, configs.size());
        int cafeId = configs.get(0).networkId;
        assertTrue(WifiTestSupport.wifiManager().isWifiEnabled());
        assertEquals(cafeId, WifiTestSupport.wifiManager().getConnectionInfo().getNetworkId());
    }
}
