/*
 * Robolectric tests of shop pages against the server's seeded shops. They cover the shop tab that
 * finds the shop behind the connected Wi-Fi router, a shop's own page by bid, following, the
 * owner's menu, visitors, the shop's group chat vouchers, and how the pages leave the Session
 * listener list when closed. shopTabAt fakes a connected Wi-Fi network with a given router BSSID
 * through Robolectric shadows, builds the tab, then broadcasts a connectivity change. shopPage
 * builds a page and waits for its shop data. Results arrive asynchronously, so each test polls
 * with waitFor.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.login;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.AddCouponActivity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.ui.LinearLayoutForListView;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Shop pages: the shop of the connected hotspot, a shop's page and following it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class ShopPagesTest {

    /**
     * Reads the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device is online through the router with this BSSID; the shop tab opens. */
    private static ShopPageFragmentActivity shopTabAt(String bssid) {
        // Both the Wi-Fi entry and the active network are set, so lookups by type and by active
        // network both see a connected Wi-Fi link.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The router BSSID goes into the WifiManager's connection info, which is how the tab can
        // tell which shop's hotspot the device is on.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // The broadcast is sent after setup, so receivers registered while the tab was created get
        // it.
        ShopPageFragmentActivity activity = Robolectric.buildActivity(ShopPageFragmentActivity.class).setup().get();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return activity;
    }

    private static ShopPageActivity shopPage(String bid) throws InterruptedException {
        ShopPageActivity activity = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", bid)).setup().get();
        // A page is usable only once shopBean, loaded from the server, is set.
        assertTrue(waitFor(() -> activity.shopBean != null));
        return activity;
    }

    @Test
    public void connectedHotspotShowsTheShopBehindIt() throws Exception {
        // This BSSID belongs to the seeded coffee shop; its single coupon becomes the single row
        // of the list layout.
        final ShopPageFragmentActivity activity = shopTabAt("aa:bb:cc:00:01:02");

        assertTrue(waitFor(() -> "Bean There Coffee".equals(
                text(activity.getWindow().getDecorView(), R.id.shop_name_tv))));
        final LinearLayoutForListView coupons = (LinearLayoutForListView) activity.findViewById(
                R.id.my_linearlayout_listview);
        assertTrue(waitFor(() -> coupons.getChildCount() == 1));
    }

    @Test
    public void shopPageShowsTheShopAndItsCoupons() throws Exception {
        final ShopPageActivity activity = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", "101")).setup().get();

        assertTrue(waitFor(() -> "Lakeside Noodles".equals(text(activity.getWindow().getDecorView(),
                R.id.shop_name_tv))));
        // The name can show before the coupons load, so the coupon count is awaited on its own.
        assertTrue(waitFor(() -> activity.adapter.getCount() == 1));
        assertEquals("5 off noodles", activity.coupons.get(0).getTittle());
    }

    @Test
    public void shopOwnersMenuSendsACouponAndVerifiesOne() throws Exception {
        // Logs in as the owner of shop 101 and waits until the session holds that user with bid
        // 101, so the page sees an owner.
        DabooRequests.login("13800000101", "owner101", null);
        assertTrue(waitFor(() -> Session.getInstance(app()).isLogin()
                && "101".equals(Session.getInstance(app()).getUser().getBid())));
        final ShopPageActivity activity = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", "101")).setup().get();
        final View menu = activity.findViewById(R.id.icon_menu);
        // The owner menu becomes visible only after the shop has loaded, so both conditions are
        // awaited together.
        assertTrue(waitFor(() -> activity.shopBean != null && menu.getVisibility() == View.VISIBLE));

        DrawnViews.tap(menu);
        // The menu items live in the popup window's content view.
        DrawnViews.tap(activity.popupWindow.getContentView().findViewById(R.id.main_send_coupon));
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCouponActivity.class.getName(), send.getComponent().getClassName());
        // The coupon screen gets the shop's bid as shop_id.
        assertEquals("101", send.getStringExtra("shop_id"));

        // The menu is opened again before the second item is chosen.
        DrawnViews.tap(menu);
        DrawnViews.tap(activity.popupWindow.getContentView().findViewById(R.id.validat_cons));
        assertEquals(CouponsVerifyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followingAShopHidesItsFollowButton() throws Exception {
        login();
        // With this preference off, following goes ahead without asking; the hotspot test below
        // turns it on to get the dialog.
        app().getPreferences().edit().putBoolean("is_need_show_attention_dialog", false).commit();
        final ShopPageActivity activity = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", "103")).setup().get();
        assertTrue(waitFor(() -> activity.shopBean != null
                && activity.attentionButton.getVisibility() == View.VISIBLE));

        // Following needs the server's answer before the button hides, hence the wait below.
        activity.attentionButton.performClick();

        assertTrue(waitFor(() -> activity.attentionButton.getVisibility() == View.GONE));
        // The server keeps the follow: a new page of the same shop hides the button too.
        final ShopPageActivity again = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", "103")).setup().get();
        // attendedShopIds comes from the server, so a fresh page showing 103 there proves the
        // follow was stored.
        assertTrue(waitFor(() -> again.attendedShopIds.contains("103")
                && again.attentionButton.getVisibility() == View.GONE));
    }

    @Test
    public void followingTheShopOfTheHotspotAsksFirstAndItsOkFollows() throws Exception {
        login();
        // With this preference on, tapping follow first shows a confirm dialog.
        app().getPreferences().edit().putBoolean("is_need_show_attention_dialog", true).commit();
        final ShopPageFragmentActivity tab = shopTabAt("aa:bb:cc:00:01:02");
        final View follow = tab.findViewById(R.id.main_shop_attention_iv);
        assertTrue(waitFor(() -> follow.isShown()));

        DrawnViews.tap(follow);
        // Idling lets the dialog appear before its positive button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DrawnViews.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));
        assertTrue(waitFor(() -> follow.getVisibility() == View.GONE));
    }

    @Test
    public void closedShopPagesLeaveTheSession() throws Exception {
        // Reads Session's private listeners list by reflection; the same list object is checked
        // again after the screens close.
        List<?> listeners = ReflectionHelpers.getField(Session.getInstance(app()), "listeners");
        // Controllers are kept, not bare activities, so the test can drive pause, stop and destroy
        // itself.
        ActivityController<ShopPageActivity> page = Robolectric.buildActivity(ShopPageActivity.class,
                new Intent(app(), ShopPageActivity.class).putExtra("bid", "101")).setup();
        ActivityController<ShopPageFragmentActivity> tab = Robolectric.buildActivity(ShopPageFragmentActivity.class).setup();
        // each page registered itself and its pull-down view
        List<Object> closed = Arrays.asList(page.get(), page.get().pullScrollView,
                tab.get().getSupportFragmentManager().findFragmentByTag("WiFiConnectionFragment"),
                tab.get().findViewById(R.id.my_pull_scrollview));
        // Both the activities and their pull-down scroll views, and the tab's Wi-Fi fragment, are
        // registered once set up.
        assertTrue(listeners.containsAll(closed));
        page.pause().stop().destroy();
        tab.pause().stop().destroy();
        // Each registered object must be gone after destroy; the message names its class.
        for (Object listener : closed) {
            assertFalse(listener.getClass().getSimpleName(), listeners.contains(listener));
        }
    }

    @Test
    public void aVisitorOfTheShopsHotspotIsListedFromItsPage() throws Exception {
        Session me = login();
        // This BSSID belongs to Corner Market, shop 103. Opening the tab while logged in on its
        // hotspot is what the visitor count of 1 below relies on.
        ShopPageFragmentActivity tab = shopTabAt("aa:bb:cc:00:01:03");
        assertTrue(waitFor(() -> StartCommand.visibleTexts(tab).contains("Corner Market")));

        ShopPageActivity page = shopPage("103");
        assertEquals("1", text(page.getWindow().getDecorView(), R.id.main_shop_ta_tv));
        page.findViewById(R.id.main_shop_ta_tv).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The visitor list is built from the intent the count started.
        TaListActivity visitors = Robolectric.buildActivity(TaListActivity.class, next).setup().get();
        ListView rows = ((PullToRefreshListView) visitors.findViewById(R.id.ta_list)).getRefreshableView();
        // The adapter is set only after loading, so the null check comes first; the wrapped
        // adapter skips the list's header.
        assertTrue(waitFor(() -> rows.getAdapter() != null
                && ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1));
        ListAdapter list = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // The one visitor shown is the logged-in user.
        assertEquals(me.getUser().getNickName(), text(list.getView(0, null, rows), R.id.type_name));
    }

    @Test
    public void shopChatFromItsPageListsTheGroupsVouchersAndTakesOne() throws Exception {
        login();
        ShopPageActivity page = shopPage("101");
        DrawnViews.tap(page.findViewById(R.id.shop_chat_layout));
        // The chat is built from the intent the shop-chat tap started.
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the shop's voucher is offered in the strip over the chat; the strip opens its rows
        View strip = chat.findViewById(R.id.display_item);
        ListView coupons = (ListView) chat.findViewById(R.id.my_listview);
        // The strip must be shown and the voucher list filled with the shop's single voucher.
        assertTrue(waitFor(() -> strip.isShown() && coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1));
        assertEquals("5 off noodles", ((CouponMessageEntity) coupons.getAdapter().getItem(0)).getTittle());
        // the strip's timer writes the voucher into it
        ArrayList<View> word = new ArrayList<View>();
        // findViewsWithText collects views under the strip whose text contains the voucher title,
        // so polling stops once the timer has written it.
        assertTrue(waitFor(() -> {
            strip.findViewsWithText(word, "5 off noodles", View.FIND_VIEWS_WITH_TEXT);
            return !word.isEmpty();
        }));
        // Tapping the strip opens the voucher rows; btn_get on the first row takes the voucher,
        // confirmed by the success toast.
        DrawnViews.tap(strip);
        DrawnViews.tap(DrawnViews.row(coupons, 0).findViewById(R.id.btn_get));
        assertTrue(waitFor(() -> chat.getString(R.string.get_coupon_sucess).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void shopPagePreviewsTheTalkOfItsGroup() throws Exception {
        String bob = ChatTestSupport.otherUser();
        // Another user joins shop 101's group and posts a text; idling after each step runs the
        // callbacks those calls posted.
        AVIMClient.getInstance(bob).getConversation("g101").join(null);
        shadowOf(Looper.getMainLooper()).idle();
        ChatTestSupport.send(bob, "g101", "text/plain", "noodles are ready", "");
        shadowOf(Looper.getMainLooper()).idle();

        ShopPageActivity page = shopPage("101");
        // String.valueOf turns a null message into "null", so the match never throws on an empty
        // entry.
        assertTrue(waitFor(() -> page.tempMessages.stream().anyMatch(m -> "noodles are ready".equals(String.valueOf(m.getMsg())))));
    }

    @Test
    public void ownerOfAShopIsOfferedNoFollowOnItsPage() throws Exception {
        DabooRequests.login("13800000101", "owner101", null);
        // Waits until the session holds the owner's account, user id 900, before the page loads.
        assertTrue(waitFor(() -> "900".equals(Session.getInstance(app()).getUserId())));
        ShopPageActivity page = shopPage("101");
        // Idling after the shop loads lets the page finish deciding the follow button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.attentionButton.getVisibility());
    }
}
