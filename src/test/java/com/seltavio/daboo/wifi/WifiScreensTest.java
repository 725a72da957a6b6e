/*
 * Exercises the Wi-Fi screens WifiConnectionFragmentActivity and WiFiShareActivity with
 * MergingShadowWifiManager in place of Robolectric's WifiManager shadow. Each test sets up scan
 * results, the service and the active network through WifiTestSupport and online, then builds a
 * screen. It then feeds the events a device would produce: connection info, NETWORK_STATE_CHANGED
 * broadcasts and SUPPLICANT_STATE_CHANGED broadcasts. Outcomes are read from the configured
 * networks and last enabled network of the WifiManager shadow, from the latest dialog and its
 * layout name, from list adapters, and from HotspotServer's shared store.
 */
package com.seltavio.daboo.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.DrawnViews;
import com.seltavio.daboo.activity.ServerSession;
import com.seltavio.daboo.activity.WiFiShareActivity;
import com.seltavio.daboo.activity.WifiConnectionFragmentActivity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.service.WifiService;
import com.seltavio.daboo.ui.WifiListItem;
import com.seltavio.daboo.ui.WifiShareDialog;

import hotspot.server.HotspotServer;
import hotspot.server.Store;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MergingShadowWifiManager.class)
public class WifiScreensTest {

    @Test
    public void changeWifiScreenListsTheHotspotsInRange() {
        // Both helpers run before the activity is built, because setup takes it through create,
        // start and resume at once.
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();

        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        WifiTestSupport.idle();

        ListView near = (ListView) activity.findViewById(R.id.near_wifi_list);
        // Two hotspots in range give two rows. The first row is checked for its SSID text and its
        // two signal images.
        assertEquals(2, near.getAdapter().getCount());
        WifiListItem row = (WifiListItem) DrawnViews.shown(near.getChildAt(0));
        assertEquals("Cafe", ((TextView) DrawnViews.shown(row.findViewById(R.id.wifi_ssid_text))).getText().toString());
        DrawnViews.shown(row.findViewById(R.id.wifi_signal_image));
        DrawnViews.shown(row.findViewById(R.id.wifi_signal_type_image));
    }

    @Test
    public void aTappedHotspotConnectsWithTheTypedPassword() {
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();
        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        WifiTestSupport.idle();

        DrawnViews.tapRow((ListView) activity.findViewById(R.id.near_wifi_list), 0);
        WifiConfigDialog dialog = (WifiConfigDialog) ShadowDialog.getLatestDialog();
        DrawnViews.type(dialog.findViewById(R.id.password), "secret123");
        DrawnViews.tap(dialog.findViewById(R.id.button_positive));
        WifiTestSupport.idle();

        // WifiConfiguration keeps a text SSID and passphrase in double quotes, which is why the
        // expected values carry them.
        WifiConfiguration cafe = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", cafe.SSID);
        assertEquals("\"secret123\"", cafe.preSharedKey);
        // getLastEnabledNetwork returns a pair whose first element is the network id, and it must
        // be Cafe's id.
        assertEquals(cafe.networkId, (int) shadowOf(WifiTestSupport.wifiManager()).getLastEnabledNetwork().first);
    }

    @Test
    public void sharingWithAWrongPasswordShowsThePasswordMistake() {
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();
        WiFiShareActivity activity = Robolectric.buildActivity(WiFiShareActivity.class, shareCafe()).setup().get();
        WifiTestSupport.idle();

        DrawnViews.type(activity.findViewById(R.id.edit_wifi_password), "wrongpass");
        DrawnViews.tap(activity.findViewById(R.id.but_share_wifi));
        WifiTestSupport.idle();
        // The helper added the hotspot and asked for it alone; the supplicant now works on it
        // and refuses the key during the handshake.
        int cafeId = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0).networkId;
        // The helper added Cafe and enabled it; the test now sets the connection info by hand,
        // since there is no real supplicant.
        assertEquals(cafeId, (int) shadowOf(WifiTestSupport.wifiManager()).getLastEnabledNetwork().first);
        // The three broadcasts walk through association and the handshake, then a disconnect
        // carrying ERROR_AUTHENTICATING. The share screen is expected to read this as a wrong
        // password.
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
        // getLayoutName tells which layout the share dialog is showing, here the password mistake.
        assertEquals("layoutPasswordMistake", dialog.getLayoutName());
    }

    @Test
    public void hotspotsAreClassedSharedFreeOrEncryptedWithTheServersList() throws Exception {
        // the server's seed knows "Library" as shared; the others it has never heard of
        shadowOf(WifiTestSupport.wifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Library", "00:11:22:33:44:77", "[WPA2-PSK-CCMP][ESS]", -60, 2462),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:88", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Park", "00:11:22:33:44:99", "[ESS]", -70, 2437)));
        // Mobile data is reported as the active connected network while no Wi-Fi is joined.
        online(ConnectivityManager.TYPE_MOBILE);
        WifiTestSupport.serviceForBinding();
        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        // past the 5 s between two syncs with the server, then a rescan
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        DrawnViews.tap(activity.findViewById(R.id.wifi_search));

        ListView saved = (ListView) activity.findViewById(R.id.wifi_list);
        // Only Library lands in the saved list; Office and Park go to the near list. The asserted
        // categories differ between the shared hotspot, the unknown encrypted one and the unknown
        // open one. category also checks each row's SSID, so a reordering fails on the name.
        assertTrue(ServerSession.waitFor(() -> saved.getAdapter().getCount() == 1));
        assertEquals(2, category(saved, 0, "Library"));
        ListView near = (ListView) activity.findViewById(R.id.near_wifi_list);
        assertEquals(2, near.getAdapter().getCount());
        assertEquals(4, category(near, 0, "Office"));
        assertEquals(3, category(near, 1, "Park"));

        // the shared one offers the password the server holds for it
        DrawnViews.tapRow(saved, 0);
        WifiConfigDialog dialog = (WifiConfigDialog) ShadowDialog.getLatestDialog();
        // user_net_pwd uses the password the server holds. The dialog must save a Library
        // configuration with "books123" and close.
        DrawnViews.tap(dialog.findViewById(R.id.user_net_pwd));
        WifiConfiguration library = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0);
        assertEquals("\"Library\"", library.SSID);
        assertEquals("\"books123\"", library.preSharedKey);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharingAHotspotThatGetsOnlineCreditsThePoints() throws Exception {
        Session session = ServerSession.login();
        // The points are read before sharing, so the check below shows the server credited exactly
        // 10.
        int before = session.getUser().getIntegral();
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.serviceForBinding();
        WiFiShareActivity activity = Robolectric.buildActivity(WiFiShareActivity.class, shareCafe()).setup().get();
        WifiTestSupport.idle();
        DrawnViews.type(activity.findViewById(R.id.edit_wifi_password), "secret123");
        DrawnViews.tap(activity.findViewById(R.id.but_share_wifi));
        WifiTestSupport.idle();

        // the device joins the hotspot; the layer then checks the internet through the stand-in
        int cafeId = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0).networkId;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        shadowOf(info).setBSSID(WifiTestSupport.CAFE_BSSID);
        shadowOf(info).setNetworkId(cafeId);
        shadowOf(WifiTestSupport.wifiManager()).setConnectionInfo(info);
        // The active network becomes a connected Wi-Fi one, and the broadcast carries the same
        // NetworkInfo and WifiInfo the screen's receiver reads.
        NetworkInfo wifi = online(ConnectivityManager.TYPE_WIFI);
        WifiTestSupport.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi).putExtra(WifiManager.EXTRA_WIFI_INFO, info));

        // The latest dialog must be a WifiShareDialog showing layoutPreemptSuccess before the
        // points are compared.
        assertTrue(ServerSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WifiShareDialog
                && "layoutPreemptSuccess".equals(((WifiShareDialog) ShadowDialog.getLatestDialog()).getLayoutName())));
        assertEquals(before + 10, session.getUser().getIntegral());
    }

    @Test
    public void aFreeHotspotOfTheServersListGetsItsPlaceReportedOnceOnline() throws Exception {
        // in range: the square's free hotspot, which the server knows, and one it does not know
        shadowOf(WifiTestSupport.wifiManager()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Square", "00:11:22:33:44:aa", "[ESS]", -60, 2437),
                ShadowScanResult.newInstance("Office", "00:11:22:33:44:88", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        online(ConnectivityManager.TYPE_MOBILE);
        WifiTestSupport.serviceForBinding();
        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.findViewById(R.id.wifi_search).performClick();
        ListView near = (ListView) activity.findViewById(R.id.near_wifi_list);
        // the server's answer came: the unknown one is classed "other"
        assertTrue(ServerSession.waitFor(() -> near.getAdapter().getCount() == 2
                && ((WifiAccessPoint) near.getAdapter().getItem(0)).getCategory() == 4));

        // the device joins the free hotspot and gets online through it
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info is set to Square's SSID and BSSID before the network broadcast, so
        // the screen sees the device on that hotspot.
        shadowOf(info).setSSID("Square");
        shadowOf(info).setBSSID("00:11:22:33:44:aa");
        shadowOf(info).setNetworkId(7);
        shadowOf(WifiTestSupport.wifiManager()).setConnectionInfo(info);
        NetworkInfo wifi = online(ConnectivityManager.TYPE_WIFI);
        WifiTestSupport.app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
        Store server = HotspotServer.startShared().store();
        // The server's store records free places as the SSID and a position joined by "@", and the
        // wait ends when Square's entry appears.
        assertTrue(ServerSession.waitFor(() -> server.freeWifiPlaces().contains("Square@120.1600,30.2790")));
    }

    @Test
    public void autoConnectSwitchStartsTheServiceThatJoinsTheSharedHotspot() {
        // The shared list is preloaded as JSON with Cafe's BSSID and password, so the service can
        // join without a dialog.
        WifiTestSupport.app().getSharedPreferences("wifi_list", 0).edit().putString("wifi_list_share", "[{\"mac\":\""
                + WifiTestSupport.CAFE_BSSID + "\",\"ssid\":\"Cafe\",\"wifipw\":\"secret123\",\"type\":1,\"encryptiontype\":2}]").commit();
        WifiTestSupport.radioWithTwoHotspots();
        WifiTestSupport.wifiManager().setWifiEnabled(true);
        WifiTestSupport.serviceForBinding();
        WifiConnectionFragmentActivity activity =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup().get();
        WifiTestSupport.idle();

        // The switch row's checkbox is android.R.id.checkbox. Clicking it only queues a service
        // start, so no network is configured yet.
        activity.findViewById(R.id.auto_conn_wifi).findViewById(android.R.id.checkbox).performClick();
        WifiTestSupport.idle();
        assertTrue(WifiTestSupport.wifiManager().getConfiguredNetworks().isEmpty());
        // the host runs the service the switch started
        Robolectric.buildService(WifiService.class, startedAutoConnect()).create().startCommand(0, 1);
        WifiTestSupport.idle();
        int cafeId = WifiTestSupport.wifiManager().getConfiguredNetworks().get(0).networkId;
        // The connection info now names Cafe's configured id, which shows the service joined that
        // hotspot.
        assertEquals(cafeId, WifiTestSupport.wifiManager().getConnectionInfo().getNetworkId());
        // with the switch on, the screen opened again starts the service itself
        Robolectric.buildActivity(WifiConnectionFragmentActivity.class).setup();
        assertEquals(WifiService.class.getName(), startedAutoConnect().getComponent().getClassName());
    }

    private static Intent startedAutoConnect() {
        Intent started;
        // Dequeues started services until one carries START_AUTO_CONN. Every intent it reads is
        // consumed, so a later call only sees starts queued after the one returned.
        do {
            started = shadowOf(WifiTestSupport.app()).getNextStartedService();
        } while (!"com.seltavio.daboo.START_AUTO_CONN".equals(started.getAction()));
        return started;
    }

    @Test
    public void changeWifiOpenedFromAnotherScreenHasABackArrow() {
        WifiTestSupport.serviceForBinding();
        ActivityController<WifiConnectionFragmentActivity> controller =
                Robolectric.buildActivity(WifiConnectionFragmentActivity.class);
        // The task-root flag is set on the shadow before setup, so the activity already sees it is
        // not the root while it builds its title.
        shadowOf(controller.get()).setIsTaskRoot(false);
        WifiConnectionFragmentActivity activity = controller.setup().get();

        // The first child of the title view is the back arrow, and tapping it must finish the
        // activity.
        DrawnViews.tap(((ViewGroup) activity.getTitleView()).getChildAt(0));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theShareScreensBackArrowClosesIt() {
        WifiTestSupport.serviceForBinding();
        WiFiShareActivity activity = Robolectric.buildActivity(WiFiShareActivity.class, shareCafe()).setup().get();

        DrawnViews.tap(((ViewGroup) activity.getTitleView()).getChildAt(0));

        assertTrue(activity.isFinishing());
    }

    private static Intent shareCafe() {
        // The share intent names Cafe with security type 2, the BSSID used by the radio helper,
        // and network id -1, WifiConfiguration's INVALID_NETWORK_ID, so no saved configuration
        // exists for it yet.
        return new Intent(WifiTestSupport.app(), WiFiShareActivity.class)
                .putExtra("intentSsid", "Cafe").putExtra("intentSecurity", 2)
                .putExtra("intentNetworkId", -1).putExtra("intentBssid", WifiTestSupport.CAFE_BSSID);
    }

    private static NetworkInfo online(int type) {
        // The arguments are detailed state, network type, subtype 0, available, and state
        // CONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) WifiTestSupport.app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Setting the active network replaces whatever the ConnectivityManager shadow held before.
        // The same object is returned so callers can put it in a broadcast.
        shadowOf(cm).setActiveNetworkInfo(info);
        return info;
    }

    private static int category(ListView list, int row, String ssid) {
        // The SSID is asserted first, so a row out of order fails on the name rather than on an
        // unexpected category.
        WifiAccessPoint ap = (WifiAccessPoint) list.getAdapter().getItem(row);
        assertEquals(ssid, ap.ssid);
        return ap.getCategory();
    }

    private static void sendSupplicant(SupplicantState state, boolean authError) {
        Intent intent = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) state);
        if (authError) {
            // Only the failing step carries EXTRA_SUPPLICANT_ERROR; the earlier states send none.
            intent.putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        }
        WifiTestSupport.app().sendBroadcast(intent);
        // Idling after each broadcast lets the receivers handle the states one by one, in the
        // order sent.
        WifiTestSupport.idle();
    }
}
