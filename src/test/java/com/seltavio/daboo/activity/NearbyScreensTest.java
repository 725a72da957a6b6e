package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.ServerSession.app;
import static com.seltavio.daboo.activity.ServerSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.entity.WifiShopBean;
import com.seltavio.daboo.im.entity.FriendInfo;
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

    private String savedLocation;

    @Before
    public void atWestLake() throws Exception {
        savedLocation = System.setProperty("baidu.location", "30.2741,120.1551,Hangzhou,West Lake");
        app().getLocationService().requestLocation();
        assertTrue(waitFor(() -> app().getLocation() != null && "Hangzhou".equals(app().getLocation().getCity())));
    }

    @After
    public void back() {
        System.setProperty("baidu.location", savedLocation);
    }

    /** A user registered on the server who logged in at the given place. */
    private static String userAt(String gender, double lat, double lon) {
        String phone = "137" + (System.nanoTime() % 100000000L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", "secret1");
        map.put("gender", gender);
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        map.clear();
        map.put("phone", phone);
        map.put("password", "secret1");
        map.put("lat", String.valueOf(lat));
        map.put("lon", String.valueOf(lon));
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.daboo.user.login"));
        return phone;
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ListAdapter pullRows(android.app.Activity activity, int id) {
        return rows(((PullToRefreshListView) activity.findViewById(id)).getRefreshableView());
    }

    private static List<String> names(ListAdapter rows) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            names.add(((FriendInfo) rows.getItem(i)).getNickName());
        }
        return names;
    }

    private static <T extends BaseActivity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void nearbyTabListsPeopleAndFiltersWomenByDistance() throws Exception {
        String farWoman = userAt("2", 30.30, 120.20);
        String man = userAt("1", 30.275, 120.156);
        String nearWoman = userAt("2", 30.276, 120.157);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // latest located first
        assertTrue(waitFor(() -> pullRows(main, R.id.nearby_list).getCount() == 3));
        assertEquals(Arrays.asList(nearWoman, man, farWoman), names(pullRows(main, R.id.nearby_list)));

        // logged in with the tab open, the next load still lists them
        ServerSession.login();
        main.findViewById(R.id.btn_nearby_choose).performClick();
        main.nearbyChooseView.findViewById(R.id.girlll).performClick();
        main.nearbyChooseView.findViewById(R.id.sort_distance).performClick();
        main.nearbyChooseView.findViewById(R.id.btn_nearby_ok).performClick();
        assertTrue(waitFor(() -> pullRows(main, R.id.nearby_list).getCount() == 2));
        assertEquals(Arrays.asList(nearWoman, farWoman), names(pullRows(main, R.id.nearby_list)));
    }

    @Test
    public void nearbyChatTabListsChatsByBusinessType() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.chat_btn).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.near_list) != null
                && pullRows(main, R.id.near_list).getCount() == 3));

        main.findViewById(R.id.btn_nearby_choose).performClick();
        ListView types = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        shadowOf(types).performItemClick(1); // food
        assertTrue(waitFor(() -> pullRows(main, R.id.near_list).getCount() == 1));
        assertEquals("Lakeside Noodles", ((FindHotChatBean) pullRows(main, R.id.near_list).getItem(0)).getGroupName());
    }

    @Test
    public void visitorListOfAShopLoads() throws Exception {
        TaListActivity visitors = start(TaListActivity.class, new Intent(app(), TaListActivity.class).putExtra("id", "101"));
        assertTrue(waitFor(() -> !visitors.refreshListView.isPullRefreshing()));
        assertEquals(0, pullRows(visitors, R.id.ta_list).getCount());
    }

    @Test
    public void nearbyHotChatsPageListsTheCitysChats() throws Exception {
        Intent intent = new Intent(app(), NearbyHotChatActivity.class).putExtra("city", "Hangzhou")
                .putStringArrayListExtra("type", new ArrayList<String>(Arrays.asList("Coffee")))
                .putStringArrayListExtra("id", new ArrayList<String>(Arrays.asList("2")));
        NearbyHotChatActivity hot = start(NearbyHotChatActivity.class, intent);
        assertTrue(waitFor(() -> pullRows(hot, R.id.hotchat_list).getCount() == 3));
        assertEquals("Lakeside Noodles", ((FindHotChatBean) pullRows(hot, R.id.hotchat_list).getItem(0)).getGroupName());
    }

    @Test
    public void shopChatPickerListsNearbyShopsAndSearchPicksOne() throws Exception {
        NearByStoreChatActivity picker = start(NearByStoreChatActivity.class, new Intent(app(), NearByStoreChatActivity.class));
        assertTrue(waitFor(() -> picker.shopAdapter.getCount() == 3));
        assertEquals("Lakeside Noodles", ((WifiShopBean) picker.shopAdapter.getItem(0)).getBusinessName());

        picker.findViewById(R.id.btn_id_map_search).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        SearchNearByChatActivity search = start(SearchNearByChatActivity.class, next);
        search.searchEdit.setText("Market");
        assertTrue(waitFor(() -> search.adapter.getCount() == 1));
        shadowOf((ListView) search.findViewById(R.id.nearby_shop_listview)).performItemClick(0);
        Intent chosen = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("update_shop_view", chosen.getAction());
        assertEquals("g103", ((WifiShopBean) chosen.getParcelableExtra("shop_bean")).getGroupID());
        assertTrue(search.isFinishing());
        assertTrue(picker.isFinishing());
    }
}
