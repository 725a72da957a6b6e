/*
 * Robolectric tests that log in through ServerSession, open the health-scale screens, the settings
 * page and the points detail screen, and poll with waitFor while background requests and callbacks
 * finish. Each test starts from login(), and the Session it returns is the shared state the
 * assertions read. History and equipment tests first post a reading with uploadReading so the
 * server holds a point for today before the screen loads. DrawnViews does the taps and the checks
 * that a view is actually drawn.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.login;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.R;
import com.seltavio.daboo.database.HealthInfoStore;
import com.seltavio.daboo.entity.CurveBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.ui.CurveView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Health scale screens and the points history, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class HealthAndPointsTest {

    /**
     * Casts the found view to TextView, so an id that names some other kind of view throws
     * ClassCastException instead of returning text.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Uploads one reading of today (weight 70 kg, height 175 cm) for the session's user. */
    private static void uploadReading(Session session) {
        // The upload takes one parameter, dataList, a JSON array holding one reading tied to the
        // session's user id.
        Map<String, String> map = new HashMap<String, String>();
        // cdate is the current time as yyyyMMddHHmmss, so a reading made at 14:05:09 ends in
        // 140509; this puts the point on today's weekday and month, which the history tests index.
        map.put("dataList", "[{\"clientID\":\"" + session.getUserId() + "\",\"cdate\":\""
                + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + "\",\"height\":175,\"weight\":70,\"bmi\":22.9}]");
        // The response is not checked here, so a failed upload only shows up later as a waitFor
        // that times out.
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.steelyard.data.upload"));
    }

    /**
     * Reads the first curve of the view's adapter at the given slot; the tests expect 700 there
     * for the 70 kg reading.
     */
    private static int curvePoint(CurveView view, int slot) {
        return view.getCurveAdapter().getCurveList().get(0).getDataList().get(slot).value;
    }

    @Test
    public void scannedReadingIsShownKeptAndUploaded() throws Exception {
        login();
        HealthBalanceActivity activity = Robolectric.buildActivity(HealthBalanceActivity.class).setup().get();
        // The scan button starts the scanner for a result; the test takes that intent and answers
        // it itself instead of running a scanner.
        DrawnViews.tap(activity.findViewById(R.id.scanning_but));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The "code" extra carries h 175 and w 70, which the assertions below expect as the height
        // text and the progress bar's number.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code",
                "{\"t\":\"healthswm\",\"r\":\"AA:BB:CC:DD:EE:FF\",\"h\":175,\"w\":70,\"f\":20,\"i\":22.9}"));

        assertEquals("175", text(activity, R.id.height_text));
        // shown returns the view it checks, so its result can be cast to read the progress bar's
        // number.
        assertEquals("70", ((com.seltavio.daboo.ui.MyProgressBar) DrawnViews.shown(activity.findViewById(R.id.progressBar)))
                .getNumberText());
        // The history link must start HealthBalanceHistoryActivity, which is checked by class name
        // only.
        DrawnViews.tap(activity.findViewById(R.id.tv_history));
        assertEquals(HealthBalanceHistoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Kept in healthinfo_table until the server takes it, then shown from the server.
        assertTrue(waitFor(() -> HealthInfoStore.getInstance().queryBefore(System.currentTimeMillis()).isEmpty()));
        // This screen is opened only after the local table is empty, so the 175 it shows cannot
        // come from the local store.
        final HealthBalanceActivity again = Robolectric.buildActivity(HealthBalanceActivity.class).setup().get();
        assertTrue(waitFor(() -> "175".equals(text(again, R.id.height_text))));
    }

    @Test
    public void historyDrawsTheWeekAndArrowsWorkAfterAFailedLoad() throws Exception {
        uploadReading(login());
        final HealthBalanceHistoryActivity activity = Robolectric.buildActivity(HealthBalanceHistoryActivity.class)
                .setup().get();
        final CurveView weight = (CurveView) activity.findViewById(R.id.weight_curveView);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a slot from
        // 0 to 6; a Wednesday gives 4 - 1 = 3.
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Both conditions must hold at once: the week range is selected and today's slot carries
        // the uploaded weight.
        assertTrue(waitFor(() -> activity.findViewById(R.id.but_weeks).isSelected()
                && curvePoint(weight, today) == 700));
        // The label for this week is kept to show later that the failed load did not move the
        // period.
        String thisWeek = text(activity, R.id.time_period_text);

        // A load that fails (no server) must not lock the arrows.
        String server = System.getProperty("daboo.server");
        // The next load goes to an address where the connection fails; the old value was saved
        // just above so it can be put back.
        System.setProperty("daboo.server", "http://127.0.0.1:1");
        DrawnViews.tap(activity.findViewById(R.id.left_arrow_but));
        // 40 rounds of a 50 ms sleep plus 50 ms of main-looper time, about 2 s, let the failing
        // request end on its thread and its callback run.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        // The property is restored before the second tap so that the next load can reach the
        // server again.
        System.setProperty("daboo.server", server);
        // An unchanged label shows that the failed load did not switch the period.
        assertEquals(thisWeek, text(activity, R.id.time_period_text));
        // This tap only changes the label if the failed load left the arrows working.
        DrawnViews.tap(activity.findViewById(R.id.left_arrow_but));
        assertTrue(waitFor(() -> !thisWeek.equals(text(activity, R.id.time_period_text))));
    }

    @Test
    public void olderScreenDrawsTheYearThroughTheJoinedLoader() throws Exception {
        uploadReading(login());
        // The test waits for the height first, so the screen's first load has finished before the
        // range is changed.
        final MyEquipmentActivity activity = Robolectric.buildActivity(MyEquipmentActivity.class).setup().get();
        assertTrue(waitFor(() -> "175".equals(text(activity, R.id.height_text))));

        DrawnViews.tap(activity.findViewById(R.id.but_years));

        final CurveView curve = (CurveView) activity.findViewById(R.id.my_curveView);
        // MONTH counts from 0 for January, so a reading made in March lands in slot 2 of the year
        // curve.
        final int month = Calendar.getInstance().get(Calendar.MONTH);
        assertTrue(waitFor(() -> activity.findViewById(R.id.but_years).isSelected()
                && curvePoint(curve, month) == 700));
    }

    @Test
    public void closedHealthPagesLeaveTheSession() throws Exception {
        Session session = login();
        // The private listeners list is read by reflection; this is the session's own list object,
        // so later contains checks see pages being added and removed.
        List<?> listeners = ReflectionHelpers.getField(session, "listeners");
        for (Class<? extends Activity> page : Arrays.asList(HealthBalanceActivity.class,
                HealthBalanceHistoryActivity.class, MyEquipmentActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(page).setup();
            // setup must register the page with the session, and destroy must remove it again.
            assertTrue(listeners.contains(controller.get()));
            controller.pause().stop().destroy();
            // The page's simple name is the failure message, so a failing run names the page that
            // stayed registered.
            assertFalse(page.getSimpleName(), listeners.contains(controller.get()));
        }
    }

    @Test
    public void healthSettingsUploadEveryChangeAndLoadItBack() throws Exception {
        Session session = login();
        // The "tag" extra set to "health" opens the health group of the settings.
        Intent intent = new Intent(app(), SettingsActivity.class).putExtra("tag", "health");
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        activity.findViewById(R.id.sex).performClick();
        // Idling runs the click's posted work, so the sex dialog exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sex_boy).performClick();
        // The choice counts as saved only when sex is 1 and the user is marked as having loaded
        // health data.
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(session.getUser().getSex())
                && session.getUser().isHasLoadHealth()));

        // Both local values are cleared, so the second screen can only get sex 1 back by loading
        // it from the server.
        session.getUser().setSex(null);
        session.getUser().setHasLoadHealth(false);
        final SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(session.getUser().getSex())));
        // The sex row's pref_text must show "Male" for the reloaded value.
        assertEquals("Male", ((TextView) ((View) again.findViewById(R.id.sex)).findViewById(R.id.pref_text))
                .getText().toString());
    }

    @Test
    public void pointsHistoryListsTheRecordsAndUpdatesTheUsersPoints() throws Exception {
        final Session session = login();
        // Two point records of type 3 are posted under the user's token before the screen opens.
        for (int i = 0; i < 2; i++) {
            AndroidHttpHelp.getDataByPostMethod(ServerUrls.integralUrl, java.util.Arrays.asList(
                    new BasicNameValuePair("type", "3"), new BasicNameValuePair("remark", "shared")), session.getToKen());
        }
        final AccumulatePointsDetailActivity activity = Robolectric.buildActivity(AccumulatePointsDetailActivity.class)
                .setup().get();
        // The screen's load must update the user's integral in the session to 10.
        assertTrue(waitFor(() -> session.getUser().getIntegral() == 10));
        final android.widget.ListView list = ((com.seltavio.daboo.ui.refresh.PullToRefreshListView)
                activity.findViewById(R.id.points_detail_list)).getRefreshableView();
        // At least the two posted records must be in the adapter; the check waits until the
        // adapter exists at all.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2));
        // Idling lays the list out, so getChildAt returns a real row.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first row after the headers must draw its surplus field.
        DrawnViews.shown(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.points_detail_surplus));
    }
}
