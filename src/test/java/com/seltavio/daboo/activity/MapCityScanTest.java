/*
 * Robolectric tests for the location fix, the Baidu map screens, the city list, the keyword picker
 * and the QR code and camera scanners. The fix is steered through the system property named by
 * LocationClient.SETTING: inShanghai sets a new fix and restoreFix puts back the value read when
 * the class loaded, after every test. Tests that wait for server data or location callbacks poll
 * with waitFor. Scanner tests reach QCodeScanActivity through the intent the equipment screen
 * starts, then call onDecoded directly with a decoded string instead of using a camera.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.login;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Location, the map, the city list, keywords and scanning codes, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MapCityScanTest {

    /**
     * Read once when the class loads, before any test changes the property, so it holds the fix
     * every test starts from.
     */
    private static final String BEIJING = System.getProperty(LocationClient.SETTING);

    @After
    public void restoreFix() {
        // Runs after every test, so a Shanghai fix never carries over into the next test.
        System.setProperty(LocationClient.SETTING, BEIJING);
    }

    /** A fix on the Bund, Shanghai, at the seeded Bund Dumplings. */
    private static void inShanghai() {
        // The value holds a comma-separated latitude, longitude, city and place name.
        System.setProperty(LocationClient.SETTING, "31.24,121.49,Shanghai,The Bund");
    }

    /**
     * The map's private overlays list is read by reflection; each overlay counts as one marker.
     */
    private static List<?> markers(Activity activity) {
        MapView mapView = (MapView) activity.findViewById(R.id.bmaps_view);
        return ReflectionHelpers.getField(mapView.getMap(), "overlays");
    }

    private static String dialogText(FragmentActivity activity, String tag) {
        // The dialog is found by its fragment tag; null means no dialog with that tag has been
        // added.
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Otherwise the text is the argMessage argument passed to the dialog, turned into a
        // String.
        return dialog == null ? null : String.valueOf(dialog.getArguments().getCharSequence("argMessage"));
    }

    @Test
    public void aNewFixReachesTheAppItsCityAndTheOpenMap() throws Exception {
        // The map is opened before the new fix, so this test checks that a later fix also reaches
        // a map that is already open.
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        inShanghai();
        app().getLocationService().requestLocation();

        assertTrue(waitFor(() -> "Shanghai".equals(app().getAddress())));
        assertEquals(31.24, app().getLocation().getLatitude(), 1e-9);
        // The map controller's private lastLocation must equal the app's location, so the open map
        // received the update.
        Object myLocation = ReflectionHelpers.getField(activity.mapController, "lastLocation");
        assertEquals(app().getLocation(), myLocation);
    }

    @Test
    public void mapShowsTheMerchantsAroundTheFixAsMarkers() throws Exception {
        // The fix is set before the map opens, so the map's first merchant load is made around
        // Shanghai; exactly one marker is expected.
        inShanghai();
        final MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

        assertTrue(waitFor(() -> markers(activity).size() == 1));
    }

    @Test
    public void mapZoomsWithItsButtonsAndComesBackToTheFix() throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmaps_view)).getMap();
        // The map view must be drawn before its status is read and changed.
        DrawnViews.shown(activity.findViewById(R.id.bmaps_view));
        float zoom = map.getMapStatus().zoom;

        DrawnViews.tap(activity.findViewById(R.id.map_zoom_in_btn));
        shadowOf(Looper.getMainLooper()).idle();
        // Each zoom button moves one level, compared with a 1e-3 tolerance for float rounding.
        assertEquals(zoom + 1, map.getMapStatus().zoom, 1e-3);
        DrawnViews.tap(activity.findViewById(R.id.map_zoom_out_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zoom, map.getMapStatus().zoom, 1e-3);

        // The map is moved away from the fix at the same zoom, so the location button has
        // something to undo.
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(31.24, 121.49), zoom));
        shadowOf(Looper.getMainLooper()).idle();
        DrawnViews.tap(activity.findViewById(R.id.my_location_btn));
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap the map centre's latitude must match the app's fix to within 1e-6.
        assertEquals(app().getLocation().getLatitude(), map.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void aPlaceFromAPageIsMarkedAndNavigatedToInTheInstalledMapApp() {
        // A package entry with the Baidu map app's name is installed, so the page offers that app
        // for navigation.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baiduMap);
        // The page reads the place's lat and lng as String extras.
        Intent place = new Intent(app(), MessageMapActivity.class).putExtra("lat", "31.24").putExtra("lng", "121.49");
        MessageMapActivity activity = Robolectric.buildActivity(MessageMapActivity.class, place).setup().get();
        assertEquals(1, markers(activity).size());

        DrawnViews.tap(activity.findViewById(R.id.otherMap));
        // The chooser dialog is the latest dialog; its Baidu option starts the route intent.
        DrawnViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseBaiduMap));

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // The route intent must target that package, and its data must carry the destination as
        // lat/lng.
        assertTrue(route.getDataString().contains("destination=latlng:31.24,121.49"));
    }

    @Test
    public void pickingACityFromTheServerListBroadcastsIt() throws Exception {
        CurrentCityActivity activity = Robolectric.buildActivity(CurrentCityActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.citylist);
        // The city list is loaded from the server, and the test waits until its three rows are in
        // the adapter.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));

        // Row 1, the second row, is Shanghai.
        DrawnViews.tapRow(list, 1);

        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Only the last broadcast is checked, since earlier ones may come from other parts of the
        // app.
        Intent picked = sent.get(sent.size() - 1);
        assertEquals("intent.action.get.city", picked.getAction());
        assertEquals("Shanghai", picked.getStringExtra("city"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLocatedCityRowPicksTheCityOfTheFix() throws Exception {
        inShanghai();
        // The fix must reach the app before the city page opens, so the located-city row already
        // shows Shanghai.
        app().getLocationService().requestLocation();
        assertTrue(waitFor(() -> "Shanghai".equals(app().getAddress())));
        CurrentCityActivity activity = Robolectric.buildActivity(CurrentCityActivity.class).setup().get();

        DrawnViews.tap(activity.findViewById(R.id.cityname));

        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("Shanghai", sent.get(sent.size() - 1).getStringExtra("city"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedKeywordIsReturnedBySearch() throws Exception {
        KeywordActivity activity = Robolectric.buildActivity(KeywordActivity.class).setup().get();
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.act_keywordinput_keywords_flow);
        // Keywords come from the server, so the flow is empty until they load.
        assertTrue(waitFor(() -> flow.getChildCount() > 0));
        TextView keyword = (TextView) flow.getChildAt(0);

        // Tapping a keyword and then search must return that keyword's text as the "key" extra
        // with RESULT_OK.
        DrawnViews.tap(keyword);
        DrawnViews.tap(activity.findViewById(R.id.act_keywordinput_btn_search));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(keyword.getText().toString(), shadowOf(activity).getResultIntent().getStringExtra("key"));
    }

    @Test
    public void aSwipeThatStartsOnAKeywordShowsTheNextSet() throws Exception {
        KeywordActivity activity = Robolectric.buildActivity(KeywordActivity.class).setup().get();
        ViewGroup flow = (ViewGroup) activity.findViewById(R.id.act_keywordinput_keywords_flow);
        assertTrue(waitFor(() -> flow.getChildCount() > 0));
        // The current keyword views are kept, so a new set can be told apart by view identity.
        List<View> shown = new ArrayList<View>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            shown.add(flow.getChildAt(i));
        }
        // the flow changes its set at most once in its animation time (800 ms)
        Thread.sleep(900);

        View keyword = shown.get(0);
        // The touch starts 2 px inside the first keyword, so the gesture begins on a keyword and
        // not on empty space.
        float x = keyword.getLeft() + 2, y = keyword.getTop() + 2;
        long t = SystemClock.uptimeMillis();
        // Down, two moves of 100 px to the right and up within 150 ms make a 200 px horizontal
        // swipe.
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 200, y, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + 200, y, 0));
        boolean newSet = false;
        // Any child that was not in the kept list shows that the flow replaced its set.
        for (int i = 0; i < flow.getChildCount(); i++) {
            newSet |= !shown.contains(flow.getChildAt(i));
        }
        assertTrue(newSet);
    }

    @Test
    public void keywordBackCancels() {
        KeywordActivity activity = Robolectric.buildActivity(KeywordActivity.class).setup().get();

        // The back button must finish the page with RESULT_CANCELED.
        DrawnViews.tap(activity.findViewById(R.id.act_keywordinput_btn_back));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The scanner as the health screen opens it. */
    private static QCodeScanActivity scanner() {
        // The scanner is built from the intent the equipment screen starts for a result, so it
        // gets the same extras as in the app.
        MyEquipmentActivity equipment = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        equipment.findViewById(R.id.scanning_but).performClick();
        Intent scan = shadowOf(equipment).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(QCodeScanActivity.class, scan).setup().get();
    }

    @Test
    public void scannedCodesReachTheServer() throws Exception {
        login();
        final QCodeScanActivity activity = scanner();

        // A link with an rmac parameter goes to the server and ends in the weight_notify dialog
        // once the server answers.
        activity.onDecoded("http://scale.example/s?rmac=AA:BB:CC:DD:EE:FF", null);
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("weight_notify") != null));

        // An authcode: string leads to the pc_auth dialog when a user is logged in.
        activity.onDecoded("authcode:pc42", null);
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("pc_auth") != null));
    }

    @Test
    public void anAuthCodeWithoutLoginShowsTheReasonAndScansAgain() throws Exception {
        final QCodeScanActivity activity = scanner();

        // No login() is done in this test, so the same code must end in the restart dialog
        // instead.
        activity.onDecoded("authcode:pc42", null);

        assertTrue(waitFor(() -> "login required".equals(dialogText(activity, "restart"))));
        // The scanner stays open, so the user can scan again after the dialog.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aPlainLinkOpensTheBrowser() {
        QCodeScanActivity activity = scanner();

        // A link that is neither of the cases above is passed to a browser through ACTION_VIEW,
        // and the scanner finishes.
        activity.onDecoded("http://shop.example/page?id=3", null);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/page?id=3", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    /** The camera scanner; a silent phone skips the beep, whose sound Robolectric cannot play. */
    private static CaptureActivity cameraScanner() {
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The ringer mode is set to silent before the scanner is built.
        return Robolectric.buildActivity(CaptureActivity.class).setup().get();
    }

    @Test
    public void swipingTheFlashSwitchTurnsTheFlashOnAndOff() {
        // The flash feature is declared before the activity is built, so the flash switch is
        // offered.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CaptureActivity activity = cameraScanner();
        View off = activity.findViewById(R.id.scan_flash_bt_off);
        View on = activity.findViewById(R.id.scan_flash_bt_on);

        // A swipe to the right on the off switch hides it and turns the flash on; the swipe back
        // to the left hides the on switch.
        swipe(DrawnViews.shown(off), 5, 40);
        assertEquals(View.GONE, off.getVisibility());
        swipe(DrawnViews.shown(on), 40, 5);
        assertEquals(View.GONE, on.getVisibility());
        // After the two swipes the off switch must be drawn again.
        DrawnViews.shown(off);
    }

    private static void swipe(View view, float fromX, float toX) {
        // Only a down and an up are sent, 50 ms apart at y = 10, without moves; the x values are
        // in the view's own coordinates because the events go straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void theMenuKeyOffersAPictureFromTheAlbum() {
        CaptureActivity activity = cameraScanner();

        // The menu key opens morePopup, whose album row starts a picker for a result.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        DrawnViews.tap(activity.morePopup.getContentView().findViewById(R.id.scan_myphoto_layout));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }

    @Test
    public void theResultPageClosesOnConfirm() {
        // The result page is built without extras, and its confirm button must close it.
        QCodeSacnResultActivity activity = Robolectric.buildActivity(QCodeSacnResultActivity.class).setup().get();

        DrawnViews.tap(activity.findViewById(R.id.confirm_button));

        assertTrue(activity.isFinishing());
    }
}
