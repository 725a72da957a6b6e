/*
 * Robolectric tests of the coupon, voucher and subscription screens talking to the server under
 * stubs/. Pushed coupons are injected by calling PushReceiver.onReceive directly with a JSON
 * payload; the receiver stores them in CouponStore, where the screens and the tests read them.
 * Shop-owner tests first log in through the app's own login request. listOf unwraps the
 * pull-to-refresh and header adapters, indexOf and indexOfVoucher search the rows, and waitFor
 * polls until a screen has caught up. CouponStore, Session, and static flags such as
 * SurroundingTypeTask.reloadNeeded and the receiver's mute setting are shared between tests, so
 * each test sets what it relies on.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.entity.CouponEntity;
import com.seltavio.daboo.entity.KimsSecuritiesEntity;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.receiver.PushReceiver;
import com.seltavio.daboo.request.ConditionsScreening;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.request.SurroundingTypeTask;
import com.seltavio.daboo.utils.ServerUrls;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The coupon, voucher and subscription screens against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class CouponJobsTest {

    private static GlobalContext app() {
        return (GlobalContext) RuntimeEnvironment.getApplication();
    }

    /** Moves the main looper's clock too: the voucher list refreshes 500 ms after it opens. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // The result is whether the condition held in time, and every call site asserts that it is
        // true.
        return ServerSession.waitFor(done);
    }

    /** Logs in as the seeded owner of shop 101 through the app's own login call. */
    private static void loginShopOwner() throws InterruptedException {
        DabooRequests.login("13800000101", "owner101", null);
        // Checking the bid as well means a session left over from a login as another user does not
        // pass the wait.
        assertTrue(waitFor(() -> Session.getInstance(app()).isLogin()
                && "101".equals(Session.getInstance(app()).getUser().getBid())));
    }

    private static void push(String id, String title, String type) {
        // The data goes in the "com.avos.avoscloud.Data" extra, with the id, title and type
        // varying and the content fixed; the JSON is built by string concatenation, so a title
        // containing a quote would break it.
        Intent intent = new Intent(PushReceiver.ACTION).putExtra("com.avos.avoscloud.Data",
                "{\"ID\":\"" + id + "\",\"MessageTitle\":\"" + title + "\",\"MessageContent\":\"Today only\",\"Type\":\"" + type + "\"}");
        // Calling onReceive directly runs the receiver synchronously, which is why tests read
        // CouponStore right after push returns.
        new PushReceiver().onReceive(app(), intent);
    }

    /**
     * Unwraps a PullToRefreshListView to its inner ListView and a HeaderViewListAdapter to the
     * adapter it wraps, so positions count from the first data row and not from header rows.
     */
    private static android.widget.ListAdapter listOf(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof com.seltavio.daboo.ui.refresh.PullToRefreshListView) {
            view = ((com.seltavio.daboo.ui.refresh.PullToRefreshListView) view).getRefreshableView();
        }
        android.widget.ListAdapter adapter = ((android.widget.ListView) view).getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int indexOf(android.widget.ListAdapter adapter, String title) {
        // A null adapter, meaning the list is not filled yet, is treated like an absent title and
        // gives -1.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(((CouponBean) adapter.getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pushedCouponIsListedInItsTabAndSwipedAway() throws Exception {
        // The mute flag is static, so it is cleared here to make sure the first push raises a
        // notification.
        PushReceiver.setMuted(false);
        push("m1", "Lunch deal", "1");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        DrawnViews.tap(activity.findViewById(R.id.beside_but));
        // The beside tab must be selected before its list is searched.
        assertTrue(activity.findViewById(R.id.beside_but).isSelected());
        assertTrue(waitFor(() -> indexOf(listOf(activity, R.id.messages_list), "Lunch deal") >= 0));

        // a push while the list is in front is stored and shown, without a notification
        push("m2", "Coffee hour", "1");
        assertTrue(waitFor(() -> indexOf(listOf(activity, R.id.messages_list), "Coffee hour") >= 0));
        // Still one notification: the second push added a row to the open list but no
        // notification.
        assertEquals(1, shadowOf(nm).size());

        int row = indexOf(listOf(activity, R.id.messages_list), "Lunch deal");
        CouponBean lunch = (CouponBean) listOf(activity, R.id.messages_list).getItem(row);
        // The swipe callback removes the row from the adapter at once, with no wait before the
        // next assertion, while the store change to HAS_DELETE is polled for.
        activity.onPositionSelected(row);
        assertEquals(-1, indexOf(listOf(activity, R.id.messages_list), "Lunch deal"));
        assertTrue(waitFor(() -> CouponStore.getInstance().getById(lunch.getBaseId()).getStatus() == CouponBean.HAS_DELETE));
        // the list loaded again leaves it out
        CouponsActivity again = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        again.findViewById(R.id.beside_but).performClick();
        assertTrue(waitFor(() -> indexOf(listOf(again, R.id.messages_list), "Coffee hour") >= 0));
        assertEquals(-1, indexOf(listOf(again, R.id.messages_list), "Lunch deal"));
    }

    @Test
    public void besideTabOffersTheSubscriptionAndTheMap() throws Exception {
        CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        DrawnViews.tap(activity.findViewById(R.id.beside_but));
        // Each tap starts one screen, and getNextStartedActivity takes it off the queue before the
        // next tap.
        DrawnViews.tap(activity.getTitleView().findViewById(R.id.btn_id_subscription));
        assertEquals(MySubscribe.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        DrawnViews.tap(activity.getTitleView().findViewById(R.id.btn_id_map_search));
        assertEquals(MapActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openedCouponIsMarkedReadAndShowsItsPage() throws Exception {
        push("m3", "Dinner deal", "0");
        // Type "0" is passed here, and the lookup needs both the push id and the type.
        CouponBean coupon = CouponStore.getInstance().getByIdAndType("m3", "0");
        assertEquals(CouponBean.UNREAD, coupon.getStatus());
        Intent intent = new Intent(app(), MessageDetailsActivity.class).putExtra("coupon_base_id", coupon.getBaseId());

        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // Idling runs queued main-thread work before the stored status and the loaded URL are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CouponBean.HAS_READ, CouponStore.getInstance().getById(coupon.getBaseId()).getStatus());
        // a user still logged in from an earlier test of this JVM gets "?t=<token>" appended
        assertTrue(android.net.Uri.parse(shadowOf(activity.webView).getLastLoadedUrl()).getPath().endsWith("/msg/details/m3"));
    }

    @Test
    public void latestCouponReadsEveryColumnInPlace() {
        push("m4", "Breakfast", "1");
        // getLatest gives the coupon pushed just now; the payload carries no geo value, so geo
        // stays null.
        CouponBean latest = CouponStore.getInstance().getLatest();
        assertEquals("m4", latest.getId());
        assertEquals(CouponBean.UNREAD, latest.getStatus());
        assertEquals("1", latest.getType());
        assertNull(latest.getGeo());
    }

    /** The voucher of "my vouchers" that a shop gave, as the list shows it. */
    private static KimsSecuritiesEntity myVoucher(KimsSecuritiesActivity mine, String vid) {
        int i = indexOfVoucher(mine, vid);
        // Null while the voucher is not listed yet, which lets waitFor poll on it.
        return i < 0 ? null : (KimsSecuritiesEntity) listOf(mine, R.id.recommended_list).getItem(i);
    }

    private static int indexOfVoucher(KimsSecuritiesActivity mine, String vid) {
        android.widget.ListAdapter rows = listOf(mine, R.id.recommended_list);
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            // Calling equals on vid means a row with a null getvId does not throw.
            if (vid.equals(((KimsSecuritiesEntity) rows.getItem(i)).getvId())) {
                return i;
            }
        }
        return -1;
    }

    private static void typeOnKeypad(CouponsVerifyActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Each key is found by resource name, e.g. code "501" taps text_5, text_0, then
            // text_1; getIdentifier returns 0 for a character without such an id, so codes must be
            // digits only.
            DrawnViews.tap(activity.findViewById(activity.getResources().getIdentifier("text_" + c, "id", activity.getPackageName())));
        }
    }

    @Test
    public void shopOwnerVerifiesAVoucherCodeOnce() throws Exception {
        loginShopOwner();
        // the owner holds one of the shop's own vouchers; its code as "my vouchers" shows it
        KimsSecuritiesActivity mine = Robolectric.buildActivity(KimsSecuritiesActivity.class).setup().get();
        assertTrue(waitFor(() -> myVoucher(mine, "501") != null));
        // The code is read from the owner's own voucher list, so the verify screen gets one the
        // server issued.
        String code = myVoucher(mine, "501").getCodeID();

        CouponsVerifyActivity activity = Robolectric.buildActivity(CouponsVerifyActivity.class).setup().get();
        typeOnKeypad(activity, code);
        assertEquals(code, activity.codeText.getText().toString());
        DrawnViews.tap(activity.findViewById(R.id.text_verify));
        assertTrue(waitFor(() -> activity.getString(R.string.verify_success).equals(ShadowToast.getTextOfLatestToast())));
        // A successful check clears the entry field, ready for the next code.
        assertEquals("", activity.codeText.getText().toString());

        typeOnKeypad(activity, code);
        DrawnViews.tap(activity.findViewById(R.id.text_verify));
        // The same code a second time is refused: the retry dialog fragment is added instead of
        // the success toast.
        assertTrue(waitFor(() -> activity.verifyDialog.isAdded()));
    }

    @Test
    public void unknownCodeOpensTheRetryDialog() throws Exception {
        loginShopOwner();
        CouponsVerifyActivity activity = Robolectric.buildActivity(CouponsVerifyActivity.class).setup().get();
        // A single digit, 9, is not a code the server knows, so verification fails.
        DrawnViews.tap(activity.findViewById(R.id.text_9));
        DrawnViews.tap(activity.findViewById(R.id.text_verify));
        assertTrue(waitFor(() -> activity.verifyDialog.isAdded()));
    }

    @Test
    public void nearbyVouchersArePaged() throws Exception {
        ConditionsScreening.create(app().getPreferences(), null, app());
        // The ticket list opens only after ConditionsScreening has filled its static
        // categoryTypes.
        assertTrue(waitFor(() -> !ConditionsScreening.categoryTypes.isEmpty()));
        Intent intent = new Intent(app(), NearbyTicketListActivity.class).putExtra("city", "Hangzhou");
        NearbyTicketListActivity activity = Robolectric.buildActivity(NearbyTicketListActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.ticketAdapter.getCount() > 0));
        assertEquals(View.GONE, activity.notDataView.getVisibility());
        // the city's vouchers only (none of Shanghai's), the highest value first (the list starts
        // sorted by value), then the nearest first: the cafe's is nearer to Beijing
        assertEquals("501", ((CouponEntity) activity.ticketAdapter.getItem(0)).getId());
        // No row of the Hangzhou list may be voucher 503.
        for (int i = 0; i < activity.ticketAdapter.getCount(); i++) {
            assertFalse("503".equals(((CouponEntity) activity.ticketAdapter.getItem(i)).getId()));
        }
        activity.findViewById(R.id.sorting_type_but).performClick();
        // The sort choices are the list inside the latest popup window; position 0 is tapped,
        // after which voucher 502 must come first.
        android.widget.ListView sorts = (android.widget.ListView) shadowOf(app()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listview);
        shadowOf(sorts).performItemClick(0);
        assertTrue(waitFor(() -> activity.ticketAdapter.getCount() > 0
                && "502".equals(((CouponEntity) activity.ticketAdapter.getItem(0)).getId())));
        // The first data row sits after the header rows of the inner ListView, so its position
        // equals getHeaderViewsCount().
        DrawnViews.tapRow(activity.listView.getRefreshableView(), activity.listView.getRefreshableView().getHeaderViewsCount());
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myVouchersListTheTakenOnes() throws Exception {
        loginShopOwner();
        KimsSecuritiesActivity activity = Robolectric.buildActivity(KimsSecuritiesActivity.class).setup().get();
        assertTrue(waitFor(() -> myVoucher(activity, "502") != null));
        // a voucher opens its page: the code and the voucher after the page address
        android.widget.ListView rows = ((com.seltavio.daboo.ui.refresh.PullToRefreshListView)
                activity.findViewById(R.id.recommended_list)).getRefreshableView();
        KimsSecuritiesEntity voucher = myVoucher(activity, "502");
        // Idling lets the list lay out its children before getChildAt reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // The child index is the header count plus the adapter index, which is valid only while
        // that row is among the drawn children.
        DrawnViews.tap(rows.getChildAt(rows.getHeaderViewsCount() + indexOfVoucher(activity, "502")).findViewById(R.id.view_layout));
        // For a code such as 1234 the page address is siteRoot + "Vouchers/Coupon/1234/502", with
        // the code before the voucher id.
        assertEquals(ServerUrls.siteRoot + "Vouchers/Coupon/" + voucher.getCodeID() + "/502",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(voucher.getCodeID().matches("[0-9]+"));
        Session.getInstance(app()).logout();
        // Logging out finishes the voucher screen that is still open.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shopOwnerIssuesACoupon() throws Exception {
        loginShopOwner();
        AddCouPonActivity activity = Robolectric.buildActivity(AddCouPonActivity.class).setup().get();
        DrawnViews.type((EditText) activity.findViewById(R.id.coupon_name), "Free tea");
        DrawnViews.type((EditText) activity.findViewById(R.id.coupon_price), "3");
        DrawnViews.tap(activity.findViewById(R.id.begin_time));
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.begin_time)).getText().length() > 0);
        DrawnViews.tap(activity.findViewById(R.id.commit));
        // A successful issue finishes the screen and shows the success toast.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(activity.getString(R.string.add_coupon_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponWithoutAmountIsNotSent() throws Exception {
        AddCouPonActivity activity = Robolectric.buildActivity(AddCouPonActivity.class).setup().get();
        DrawnViews.type((EditText) activity.findViewById(R.id.coupon_name), "Free tea");
        // Without a price, commit shows the amount hint and the screen stays open; this test needs
        // no login.
        DrawnViews.tap(activity.findViewById(R.id.commit));
        assertEquals(activity.getString(R.string.set_coupon_amount_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void subscriptionIsSavedThenRefused() throws Exception {
        // The static flag is set before each of the three screens below, so each one starts from a
        // fresh load.
        SurroundingTypeTask.reloadNeeded = true;
        MySubscribe subscribe = Robolectric.buildActivity(MySubscribe.class).setup().get();
        assertTrue(waitFor(() -> subscribe.adapter != null));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView grid = (android.widget.ListView) subscribe.findViewById(R.id.grid_view);
        DrawnViews.tap(grid.getChildAt(0).findViewById(R.id.type_view1));
        // The first child of the title bar's custom view saves the choice and finishes the screen.
        DrawnViews.tap(subscribe.getTitleView().getCustomView().getChildAt(0));
        assertTrue(waitFor(subscribe::isFinishing));

        // the popup editor reads the subscription back from the server
        SurroundingTypeTask.reloadNeeded = true;
        BeSideCouponActivity beside = Robolectric.buildActivity(BeSideCouponActivity.class).setup().get();
        assertTrue(waitFor(() -> beside.adapter != null));
        // The saved values come back in type order, with the first type at "0" and the second at
        // "1".
        assertEquals("0", beside.surroundingTypes.get(0).getValue());
        assertEquals("1", beside.surroundingTypes.get(1).getValue());
        View besideRow = beside.adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, besideRow.findViewById(R.id.new_imag1).getVisibility());

        // Deny finishes the editor, and the reopened editor reads "0" for the second type.
        beside.findViewById(R.id.bt_beside_deny).performClick();
        assertTrue(waitFor(beside::isFinishing));
        SurroundingTypeTask.reloadNeeded = true;
        BeSideCouponActivity again = Robolectric.buildActivity(BeSideCouponActivity.class).setup().get();
        assertTrue(waitFor(() -> again.adapter != null));
        assertEquals("0", again.surroundingTypes.get(1).getValue());
    }

    @Test
    public void nearbyCouponGuideShowsOnceAndLeadsToTheSubscription() throws Exception {
        // commit writes the guide flag synchronously, before the coupon screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("need_show_guide", true).commit();
        push("m5", "Nearby", "1");
        long id = CouponStore.getInstance().getByIdAndType("m5", "1").getBaseId();
        Intent intent = new Intent(app(), MessageDetailsActivity.class).putExtra("coupon_base_id", id);
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // Opening the page once clears the flag, so the guide does not show a second time.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("need_show_guide", true));
        DrawnViews.tap(activity.findViewById(R.id.tv_no_tip_side_message));
        assertEquals(BeSideCouponActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingACouponToTheEndOfItsCountdownEarnsAPoint() throws Exception {
        Session session = ServerSession.login();
        // The points are taken from the logged-in session before the coupon is read.
        int before = session.getUser().getIntegral();
        push("m6", "Tea time", "0");
        long id = CouponStore.getInstance().getByIdAndType("m6", "0").getBaseId();
        Intent intent = new Intent(app(), MessageDetailsActivity.class).putExtra("coupon_base_id", id);
        MessageDetailsActivity activity = Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
        // the coupon page's script starts the countdown
        ((com.seltavio.daboo.js.LoginOperation) shadowOf(activity.webView).getJavascriptInterface("AndroidFunction"))
                .showCounter("1");
        assertTrue(waitFor(() -> activity.timerStarted));
        // The timer must first start and then run out; only then is the point awarded.
        assertTrue(waitFor(() -> !activity.timerStarted));
        // Exactly one point is added, e.g. 10 before gives 11 after.
        assertEquals(before + 1, session.getUser().getIntegral());
    }
}
