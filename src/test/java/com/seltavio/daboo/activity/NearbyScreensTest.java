/*
 * Robolectric tests drive the nearby people lists, the nearby and hot chat lists, the visitor list
 * and the shop-chat pickers against the server, with the device location fixed by a system
 * property. Each test registers its own users through userAt at coordinates near that point. It
 * starts a screen through start, then polls with waitFor until the lists fill, because the rows
 * arrive asynchronously. rows and pullRows strip any header wrapper so item positions count data
 * rows only. names narrows the listed nicknames to the test's own users, since other tests leave
 * users on the same server.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.tapRow;
import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The nearby tab, visitors, nearby chat lists and shop-chat pickers, by West Lake (the seed's shops). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class NearbyScreensTest {

    /**
     * Holds whatever value setProperty returned for the location key, so back can put it back
     * after each test.
     */
    private String savedLocation;

    @Before
    public void atWestLake() throws Exception {
        ServerSession.touchMode();
        // Latitude, longitude, city and place, separated by commas; the wait below checks the city
        // part.
        savedLocation = System.setProperty("baidu.location", "30.2741,120.1551,Hangzhou,West Lake");
        // A fresh location request is made and awaited, so no test reads a null location or one
        // left over from before the property changed.
        app().getLocationService().requestLocation();
        assertTrue(waitFor(() -> app().getLocation() != null && "Hangzhou".equals(app().getLocation().getCity())));
    }

    @After
    public void back() {
        // Restores the previous location so later test classes see their own setting.
        System.setProperty("baidu.location", savedLocation);
    }

    /** A user registered on the server ("1" a man, "0" a woman, as the app sends it) who logged in at the given place. */
    private static String userAt(String gender, double lat, double lon) {
        // The phone is "137" followed by the nanosecond clock modulo 100000000, at most eight
        // digits and not zero-padded. The tests compare listed nicknames with this phone, so the
        // server is expected to use the phone as a new user's nickname.
        String phone = "137" + (System.nanoTime() % 100000000L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", "secret1");
        map.put("gender", gender);
        map.put("birth", "1990-05-20");
        // The register response is ignored, so a failed sign-up only shows later as a missing row.
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        // The map is reused for login, which uses the key "password" rather than the "pwd" used at
        // sign-up.
        map.clear();
        map.put("phone", phone);
        map.put("password", "secret1");
        // The login carries the position, and this is what places the user on the nearby lists.
        map.put("lat", String.valueOf(lat));
        map.put("lon", String.valueOf(lon));
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.daboo.user.login"));
        return phone;
    }

    /**
     * A list with a header view wraps its data adapter in a HeaderViewListAdapter. Unwrapping it
     * makes index 0 the first data row rather than the header.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Looks up the pull-to-refresh widget by id and returns the data rows of the ListView inside
     * it.
     */
    private static ListAdapter pullRows(android.app.Activity activity, int id) {
        return rows(((PullToRefreshListView) activity.findViewById(id)).getRefreshableView());
    }

    /** The names listed, in order, of those among the given users (other tests add users too). */
    private static List<String> names(ListAdapter rows, String... users) {
        // Collects every nickname in adapter order. retainAll keeps only the given users and keeps
        // their order, so listed [x, B, y, A] with users A, B gives [B, A]. With no users given,
        // every name is returned.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((FriendInfo) rows.getItem(i)).getNickName());
        }
        if (users.length > 0) {
            names.retainAll(Arrays.asList(users));
        }
        return names;
    }

    /**
     * setup runs create, start and resume; idling the main looper then runs work those callbacks
     * posted, such as the first list load.
     */
    private static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the ListView itself rather than its adapter; tapRow and getView need it, and its
     * positions include any header.
     */
    private static ListView pullList(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void nearbyTabListsPeopleFiltersWomenByDistanceAndOpensOne() throws Exception {
        // The far woman is several kilometres from the fixed point; the other two are within about
        // a hundred metres of it.
        String farWoman = userAt("0", 30.30, 120.20);
        String man = userAt("1", 30.275, 120.156);
        String nearWoman = userAt("0", 30.276, 120.157);
        // The nearby list belongs to the main screen, so the whole MainActivity is started.
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // latest located first
        assertTrue(waitFor(() -> names(pullRows(main, R.id.nearby_list), farWoman, man, nearWoman).size() == 3));
        assertEquals(Arrays.asList(nearWoman, man, farWoman), names(pullRows(main, R.id.nearby_list), farWoman, man, nearWoman));

        // logged in with the tab open, the next load still lists them
        ServerSession.login();
        // Opens the filter panel, picks women and distance order, and confirms, which reloads the
        // list.
        tap(main.findViewById(R.id.btn_nearby_choose));
        tap(main.nearbyChooseView.findViewById(R.id.girlll));
        tap(main.nearbyChooseView.findViewById(R.id.sort_distance));
        tap(main.nearbyChooseView.findViewById(R.id.btn_nearby_ok));
        // Waits until the man is gone and both women are listed, so the order check below sees the
        // filtered list and not the old one.
        assertTrue(waitFor(() -> !names(pullRows(main, R.id.nearby_list), man).contains(man)
                && names(pullRows(main, R.id.nearby_list), farWoman, nearWoman).size() == 2));
        // Sorted by distance, so the woman registered nearest the fixed point comes first.
        assertEquals(Arrays.asList(nearWoman, farWoman), names(pullRows(main, R.id.nearby_list), farWoman, man, nearWoman));

        // a row shows the age from the birth date given at sign-up
        int at = names(pullRows(main, R.id.nearby_list)).indexOf(nearWoman);
        // Counts full years completed since the sign-up birth date, the same way the row is
        // expected to count them, so the check holds on any day it runs.
        String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(1990, 5, 20), java.time.LocalDate.now()).getYears());
        // Builds the row view for the data index found above and reads its age field.
        assertEquals(age, ((TextView) pullRows(main, R.id.nearby_list).getView(at, null, pullList(main, R.id.nearby_list))
                .findViewById(R.id.age)).getText().toString());
        tapRow(pullList(main, R.id.nearby_list), at);
        // getNextStartedActivity returns the intent of the screen the row tap started.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(nearWoman, ((FriendInfo) profile.getSerializableExtra("contact")).getNickName());
    }

    @Test
    public void nearbyTabHidesTheUserWhoLoggedOutOfThisPhone() throws Exception {
        // Registered almost exactly at the fixed point, so this user is listed alongside the
        // logged-in user.
        String other = userAt("1", 30.2744, 120.1554);
        String me = ServerSession.login().getUser().getMobile();
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        assertTrue(waitFor(() -> names(pullRows(main, R.id.nearby_list), other, me).size() == 2));

        // Logs out only the local session; the user's last position stays on the server.
        Session.getInstance(app()).logout();
        // Confirming the panel with no change is only used to reload the list.
        tap(main.findViewById(R.id.btn_nearby_choose));
        tap(main.nearbyChooseView.findViewById(R.id.btn_nearby_ok));
        // After the reload only the other user is left, so the logged-out user is hidden from
        // their own phone.
        assertTrue(waitFor(() -> names(pullRows(main, R.id.nearby_list), other, me).equals(Arrays.asList(other))));
    }

    @Test
    public void nearByListActivityListsPeopleAndFiltersMen() throws Exception {
        // The woman is slightly nearer the fixed point than the man, which fixes the expected
        // nearest-first order.
        String woman = userAt("0", 30.2742, 120.1552);
        String man = userAt("1", 30.2743, 120.1553);
        NearByListActivity people = start(NearByListActivity.class, new Intent(app(), NearByListActivity.class));
        // nearest first
        assertTrue(waitFor(() -> names(pullRows(people, R.id.nearby_list), woman, man).size() == 2));
        assertEquals(Arrays.asList(woman, man), names(pullRows(people, R.id.nearby_list), woman, man));

        tap(people.findViewById(R.id.btn_nearby_choose));
        // chooseView holds the gender options, while the confirm button is looked up on the
        // activity itself.
        tap(people.chooseView.findViewById(R.id.boyll));
        tap(people.findViewById(R.id.btn_nearby_ok));
        // With men chosen, only the man stays among this test's users.
        assertTrue(waitFor(() -> names(pullRows(people, R.id.nearby_list), woman, man).equals(Arrays.asList(man))));
    }

    @Test
    public void nearbyChatTabListsChatsByBusinessType() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // The near_list view exists only after the chat tab is shown, so the wait checks for null
        // before reading rows.
        tap(main.findViewById(R.id.chat_btn));
        assertTrue(waitFor(() -> main.findViewById(R.id.near_list) != null
                && pullRows(main, R.id.near_list).getCount() == 3));

        tap(main.findViewById(R.id.btn_nearby_choose));
        // The type filter opens as a popup window; its content view is the list of types.
        tapRow((ListView) shadowOf(app()).getLatestPopupWindow().getContentView(), 1); // food
        // Picking a type reloads the chats, leaving one.
        assertTrue(waitFor(() -> pullRows(main, R.id.near_list).getCount() == 1));
        assertEquals("Lakeside Noodles", ((FindHotChatBean) pullRows(main, R.id.near_list).getItem(0)).getGroupName());
    }

    @Test
    public void hotChatTabOpensSearchRecommendedChatsAndAChat() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        tap(main.findViewById(R.id.chat_btn));
        assertTrue(waitFor(() -> main.findViewById(R.id.near_list) != null
                && pullRows(main, R.id.near_list).getCount() == 3));

        // Each control only starts another screen, so checking the class of the started intent is
        // enough.
        tap(main.findViewById(R.id.et_search));
        assertEquals(SearchHotchatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.find_hotchat));
        assertEquals(RecommendChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The list has a header at position 0, so position 1 is the first chat.
        tapRow(pullList(main, R.id.near_list), 1); // the first chat, below the header
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupchatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void visitorListFiltersWomen() throws Exception {
        // The id extra selects which visitor list is loaded.
        TaListActivity visitors = start(TaListActivity.class, new Intent(app(), TaListActivity.class).putExtra("id", "101"));
        // Waits for the first refresh to end, so the empty count below is the loaded result and
        // not the state before loading.
        assertTrue(waitFor(() -> !visitors.refreshListView.isPullRefreshing()));
        assertEquals(0, pullRows(visitors, R.id.ta_list).getCount());

        tap(visitors.findViewById(R.id.btn_nearby_choose));
        // girlll sits in popupView, while the confirm button is looked up on the activity.
        tap(visitors.popupView.findViewById(R.id.girlll));
        tap(visitors.findViewById(R.id.btn_nearby_ok));
        // sex holds the filter as the app sends it: "0" for women, as in userAt.
        assertEquals("0", visitors.sex);
        // the panel closes and the title offers the filter again
        assertTrue(waitFor(() -> visitors.popupWindow == null));
        DrawnViews.shown(visitors.findViewById(R.id.btn_nearby_choose));
    }

    @Test
    public void nearbyHotChatsPageListsTheCitysChatsByType() throws Exception {
        // The type and id lists run in parallel, one entry per tab after the first.
        Intent intent = new Intent(app(), NearbyHotChatActivity.class).putExtra("city", "Hangzhou")
                .putStringArrayListExtra("type", new ArrayList<String>(Arrays.asList("Coffee")))
                .putStringArrayListExtra("id", new ArrayList<String>(Arrays.asList("2")));
        NearbyHotChatActivity hot = start(NearbyHotChatActivity.class, intent);
        // The page on screen is found through the tag that FragmentPagerAdapter gives its
        // fragments, "android:switcher:" plus pager id and position. This matters because the
        // neighbouring page uses the same view ids.
        ViewPager pager = (ViewPager) hot.findViewById(R.id.pager);
        // the page on screen (the pager also keeps the next page, with the same ids)
        View shown = hot.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
        ListView list = ((PullToRefreshListView) shown.findViewById(R.id.hotchat_list)).getRefreshableView();
        // On failure the message reports the row count and whether the no-data or no-network view
        // is showing.
        boolean listed = waitFor(() -> rows(list).getCount() == 3);
        assertTrue("rows " + rows(list).getCount() + ", no data shown " + shown.findViewById(R.id.not_data_view).isShown()
                + ", no network shown " + shown.findViewById(R.id.not_net_view).isShown(), listed);
        assertEquals("Lakeside Noodles", ((FindHotChatBean) rows(list).getItem(0)).getGroupName());

        // The tab strip's first child holds the tab views; its second child is the Coffee tab from
        // the intent, and tapping it moves the pager to page 1.
        tap(((ViewGroup) ((ViewGroup) hot.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1)); // Coffee
        assertEquals(1, pager.getCurrentItem());
        tap(hot.findViewById(R.id.btn_id_map_search));
        assertEquals(SearchHotchatActivity.class.getName(), shadowOf(hot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopChatPickerBarGoesBackToMyPosition() throws Exception {
        // The picker is told the device is on Wi-Fi.
        NearByShopChatActivity picker = start(NearByShopChatActivity.class, new Intent(app(), NearByShopChatActivity.class)
                .putExtra("current_wifi_state", true));
        // Tapping the position bar broadcasts back_my_position and finishes the picker. Only the
        // most recently sent broadcast is checked.
        tap(picker.findViewById(R.id.nearby_position_layout));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("back_my_position", sent.get(sent.size() - 1).getAction());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void shopChatPickerListsNearbyShopsAndSearchPicksOne() throws Exception {
        NearByStoreChatActivity picker = start(NearByStoreChatActivity.class, new Intent(app(), NearByStoreChatActivity.class));
        // Waits for the three seeded shops, nearest first.
        assertTrue(waitFor(() -> picker.shopAdapter.getCount() == 3));
        assertEquals("Lakeside Noodles", ((WifiShopBean) picker.shopAdapter.getItem(0)).getBusinessName());

        // The search screen is built from the intent the picker started, so it gets whatever
        // extras the picker passed.
        tap(picker.findViewById(R.id.btn_id_map_search));
        Intent next = shadowOf(picker).getNextStartedActivity();
        SearchNearByChatActivity search = start(SearchNearByChatActivity.class, next);
        // Setting the text alone narrows the results to one shop.
        search.searchEdit.setText("market");
        assertTrue(waitFor(() -> search.adapter.getCount() == 1));
        // Picking a shop broadcasts update_shop_view with the shop as a parcel, and both the
        // search screen and the picker finish.
        tapRow((ListView) search.findViewById(R.id.nearby_shop_listview), 0);
        Intent chosen = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("update_shop_view", chosen.getAction());
        assertEquals("g103", ((WifiShopBean) chosen.getParcelableExtra("shop_bean")).getGroupID());
        assertTrue(search.isFinishing());
        assertTrue(picker.isFinishing());
    }
}
