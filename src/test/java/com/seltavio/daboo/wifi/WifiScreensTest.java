package com.seltavio.daboo.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.WiFiShareActivity;
import com.seltavio.daboo.activity.WifiConnectionFragmentActivity;
import com.seltavio.daboo.ui.WifiListItem;
import com.seltavio.daboo.ui.WifiShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MergingShadowWifiManager.class)
public class WifiScreensTest {

    @Test
    public void changeWifiScreenListsTheHotspotsInRange() {
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();

        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        WifiTestSupport.idle();

        ListView near = (ListView) activity.findViewById(R.id.near_wifi_list);
        assertEquals(2, near.getAdapter().getCount());
        WifiListItem row = (WifiListItem) near.getAdapter().getView(0, null, near);
        assertEquals("Cafe", ((TextView) row.findViewById(R.id.wifi_ssid_text)).getText().toString());
    }

    @Test
    public void sharingWithAWrongPasswordShowsThePasswordMistake() {
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();
        Intent intent = new Intent(WifiTestSupport.app(), WiFiShareActivity.class)
                .putExtra("intentSsid", "Cafe").putExtra("intentSecurity", 2)
                .putExtra("intentNetworkId", -1).putExtra("intentBssid", WifiTestSupport.CAFE_BSSID);
        WiFiShareActivity activity = Robolectric.buildActivity(WiFiShareActivity.class, intent).setup().get();
        WifiTestSupport.idle();

        ((EditText) activity.findViewById(R.id.edit_wifi_password)).setText("wrongpass");
        Button share = (Button) activity.findViewById(R.id.but_share_wifi);
        assertTrue(share.isEnabled());
        share.performClick();
        WifiTestSupport.idle();
        // The helper added the hotspot and asked for it alone; the supplicant now works on it
        // and refuses the key during the handshake.
        int cafeId = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0).networkId;
        assertEquals(cafeId, (int) shadowOf(WifiTestSupport.wifiManager()).getLastEnabledNetwork().first);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID(WifiTestSupport.CAFE_BSSID);
        shadowOf(info).setNetworkId(cafeId);
        shadowOf(WifiTestSupport.wifiManager()).setConnectionInfo(info);
        sendSupplicant(SupplicantState.ASSOCIATING, false);
        sendSupplicant(SupplicantState.FOUR_WAY_HANDSHAKE, false);
        sendSupplicant(SupplicantState.DISCONNECTED, true);

        WifiShareDialog dialog = (WifiShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("layoutPasswordMistake", dialog.getLayoutName());
    }

    private static void sendSupplicant(SupplicantState state, boolean authError) {
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state);
        if (authError) {
            intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        }
        WifiTestSupport.app().sendBroadcast(intent);
        WifiTestSupport.idle();
    }
}
