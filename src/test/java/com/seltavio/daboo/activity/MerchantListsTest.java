/*
 * Robolectric tests for the merchant list screens: category and district lists, name search,
 * collected shops, all classifications, chains and nearby business types. Before each test
 * byWestLake sets the location property to a point near the two shops, requests a fix, loads the
 * list options as the main screen does, and waits until both are in place; back restores the
 * property afterwards. The helpers await, rows and start hold the waiting, the unwrapping of
 * pull-list adapters and the building of screens that the tests share. Most tests open a screen,
 * await its rows and then check shop names, counts and the intents started by a tap.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.ChainClassBean;
import com.seltavio.daboo.entity.Merchant;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.request.ConditionsScreening;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * savedLocation and app are set again before each test by byWestLake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class MerchantListsTest {
    /**
     * The property value that setProperty returned, put back in back().
     */
    private String savedLocation;
    private GlobalContext app;

    /**
     * Tries at most 50 rounds of a 100 ms sleep plus 100 ms of main-looper time, about 5 s, and
     * returns without failing when time runs out, so each test asserts on its own afterwards.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The rows of a pull list, without its footer. */
    static ListAdapter rows(ListView list) {
        // Pull lists wrap their rows in a HeaderViewListAdapter; the wrapped adapter's count
        // leaves out header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * After setup the main looper is idled, so work the screen posted while starting has run
     * before the test looks at it.
     */
    static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The user stands between the noodle bar and the cafe (both within 500 m), and the list
     * options are loaded as the main screen does.
     */
    @Before
    public void byWestLake() throws Exception {
        app = (GlobalContext) RuntimeEnvironment.getApplication();
        // setProperty returns the old value, which is kept so back() can restore it.
        savedLocation = System.setProperty("baidu.location", "30.2765,120.1575,Hangzhou,Hubin");
        app.getLocationService().requestLocation();
        // Loads the category types and other list options into ConditionsScreening's static state,
        // which the list screens read.
        ConditionsScreening.create(app.getPreferences(), null, app);
        // The latitude check between 30 and 31 waits for this fix and not for a fix left from
        // before.
        await(() -> ConditionsScreening.categoryTypes.size() > 0 && app.getLocation() != null
                && app.getLocation().getLatitude() > 30 && app.getLocation().getLatitude() < 31);
    }

    @After
    public void back() {
        // Restores the location property, so later tests start from the same fix.
        System.setProperty("baidu.location", savedLocation);
    }

    @Test
    public void categoryListShowsItsShopsAndOpensOne() throws Exception {
        // as the find tab's food category sends it
        Intent intent = new Intent(app, SurroundingListActivity.class).putExtra("intentTypeKey", 1)
                .putExtra("type", 1).putExtra("city", "Hangzhou");
        // Type 1 in this city gives one shop near the fix.
        SurroundingListActivity list = start(SurroundingListActivity.class, intent);
        final ListView rows = list.refreshListView.getRefreshableView();
        await(() -> rows(rows).getCount() > 0);
        assertEquals(1, rows(rows).getCount());
        Merchant shop = (Merchant) rows(rows).getItem(0);
        assertEquals("Lakeside Noodles", shop.getName());
        // some 370 m away
        String distance = ((TextView) rows(rows).getView(0, null, rows).findViewById(R.id.distance_text)).getText().toString();
        // The distance must be three digits starting with 3 followed by " m"; "372 m" matches,
        // while "1.2 km" would not.
        assertTrue(distance, distance.matches("3\\d\\d m"));

        // ListView positions count the header views, so the first shop row sits at
        // getHeaderViewsCount().
        DrawnViews.tapRow(rows, rows.getHeaderViewsCount());
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Tapping a shop opens WebActivity on the store detail URL for id 101, followed by
        // "?&rmac=".
        assertTrue(web.getDataString().startsWith(ServerUrls.storeDetailUrl + "101?&rmac="));
    }

    @Test
    public void aDistrictOfTheCityListsItsShops() throws Exception {
        // Type 0 lists both shops near the fix until a district is chosen.
        Intent intent = new Intent(app, SurroundingListActivity.class).putExtra("intentTypeKey", 1)
                .putExtra("type", 0).putExtra("city", "Hangzhou");
        SurroundingListActivity list = start(SurroundingListActivity.class, intent);
        final ListView rows = list.refreshListView.getRefreshableView();
        await(() -> rows(rows).getCount() == 2);
        // The area button opens a popup whose first list holds the distance and district choices.
        list.findViewById(R.id.area_but).performClick();
        ListView areas = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview_1);
        shadowOf(areas).performItemClick(1); // Shangcheng, after the distances
        // Picking the district leaves only the cafe in the list.
        await(() -> rows(rows).getCount() == 1);
        assertEquals("Bean There Coffee", ((Merchant) rows(rows).getItem(0)).getName());
    }

    @Test
    public void cityWithoutShopsShowsTheNoDataView() throws Exception {
        Intent intent = new Intent(app, SurroundingListActivity.class).putExtra("intentTypeKey", 1)
                .putExtra("type", 1).putExtra("city", "Lhasa");
        SurroundingListActivity list = start(SurroundingListActivity.class, intent);
        // A city with no shops must show the no-data view and keep the list empty.
        await(() -> list.notDataView.getVisibility() == View.VISIBLE);
        DrawnViews.shown(list.notDataView);
        assertEquals(0, rows(list.refreshListView.getRefreshableView()).getCount());
    }

    @Test
    public void searchFindsShopsByName() throws Exception {
        SearchSurroundingActivity search = start(SearchSurroundingActivity.class,
                new Intent(app, SearchSurroundingActivity.class).putExtra("city", "Hangzhou"));
        // The query is typed into the search box in the title view; the results load without a
        // further tap.
        DrawnViews.type((EditText) search.getTitleView().findViewById(R.id.search_edit), "bean");
        final ListView rows = ((com.seltavio.daboo.ui.refresh.PullToRefreshListView) search.findViewById(R.id.hotchat_list)).getRefreshableView();
        await(() -> rows(rows).getCount() > 0);
        assertEquals(1, rows(rows).getCount());
        assertEquals("Bean There Coffee", ((Merchant) rows(rows).getItem(0)).getName());
    }

    @Test
    public void collectedShopsAreTheOnesTheUserFollows() throws Exception {
        Map<String, String> user = new HashMap<>();
        // A new phone number for each run avoids an account that already exists: "139" plus
        // nanoTime mod 100000000, for example 12345678 gives 13912345678.
        user.put("phone", "139" + (System.nanoTime() % 100000000L));
        user.put("pwd", "secret1");
        // Registration goes through the secure open API URL and returns the new user's token.
        String token = AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(user, "seltavio.user.daboo.register"))
                .getResponseJSON().getString("token");
        // Following business 102 with that token makes the cafe the user's only collected shop.
        AndroidHttpHelp.getDataByPostMethod(ServerUrls.attentionCreateUrl,
                Collections.singletonList(new BasicNameValuePair("BusinessID", "102")), token);
        // The session takes the new token and is marked logged in, so the screen loads this user's
        // collected shops.
        Session.getInstance(app).setToKen(token);
        Session.getInstance(app).setLogin(true);

        MyCollectStoreActivity collected = start(MyCollectStoreActivity.class, new Intent(app, MyCollectStoreActivity.class));
        final ListView rows = collected.refreshListView.getRefreshableView();
        await(() -> rows(rows).getCount() > 0);
        assertEquals(1, rows(rows).getCount());
        assertEquals("Bean There Coffee", ((Merchant) rows(rows).getItem(0)).getName());
        // Position 0 is the first shop here, and the detail URL it starts is just storeDetailUrl
        // plus the id, 102.
        rows.performItemClick(null, 0, 0);
        assertEquals(ServerUrls.storeDetailUrl + "102", shadowOf(collected).getNextStartedActivity().getDataString());
    }

    @Test
    public void allClassificationShowsOneSectionPerCategory() throws Exception {
        final AllClassificationActivity all = start(AllClassificationActivity.class,
                new Intent(app, AllClassificationActivity.class).putExtra("city", "Hangzhou"));
        // The screen's classifications load in the background; the sections exist once
        // topClassifications is set.
        await(() -> all.topClassifications != null);
        // The container must hold 11 category sections, with Food first.
        assertEquals(11, all.emptyContainer.getChildCount());
        assertEquals("Food", ((TextView) all.emptyContainer.getChildAt(0).findViewById(R.id.type)).getText().toString());

        // the food section's "Noodles" cell lists the noodle shops
        android.widget.GridView cells = (android.widget.GridView) all.emptyContainer.getChildAt(0).findViewById(R.id.gridview);
        assertEquals("Noodles", ((com.seltavio.daboo.entity.Classification) cells.getAdapter().getItem(0)).getName());
        // The click passes a freshly made cell view at position 0; the screen starts a list for
        // that classification, and the test opens it.
        cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
        SurroundingListActivity list = start(SurroundingListActivity.class, shadowOf(all).getNextStartedActivity());
        final ListView rows = list.refreshListView.getRefreshableView();
        await(() -> rows(rows).getCount() > 0);
        assertEquals(1, rows(rows).getCount());
        assertEquals("Lakeside Noodles", ((Merchant) rows(rows).getItem(0)).getName());
    }

    @Test
    public void chainsListShowsTheShopsOfTheCheckedBrandCategory() throws Exception {
        final ChainsListActivity chains = start(ChainsListActivity.class, new Intent(app, ChainsListActivity.class));
        // The brand categories load from the server, and the first one is Food.
        await(() -> chains.classList.getAdapter().getCount() > 0);
        assertEquals("Food", ((ChainClassBean) chains.classList.getAdapter().getItem(0)).getText());
        ListView shops = (ListView) chains.findViewById(R.id.chains_shop_list);
        // The shop list already shows the two shops of the first category.
        assertEquals(2, shops.getAdapter().getCount());

        // Checking the second category narrows the shops to one.
        chains.classList.performItemClick(null, 1, 1);
        assertEquals(1, shops.getAdapter().getCount());
        // a category that comes without a shop list leaves the list empty
        chains.showShopsOf(new ChainClassBean());
        // The shop list is empty after a category that has no shop list.
        assertEquals(0, shops.getCount());
        chains.classList.performItemClick(null, 1, 1);
        // After the second category is checked again, its shop opens storeListUrl followed by id
        // 103.
        shops.performItemClick(null, 0, 0);
        assertEquals(ServerUrls.storeListUrl + "103", shadowOf(chains).getNextStartedActivity().getDataString());
    }

    @Test
    public void nearbyBusinessTypeOpensTheListOfThatType() throws Exception {
        final NearbyBusinessesActivity types = start(NearbyBusinessesActivity.class, new Intent(app, NearbyBusinessesActivity.class));
        // The grid of business types is a ListView whose rows hold the type cells.
        final ListView grid = (ListView) types.findViewById(R.id.grid_view);
        await(() -> grid.getAdapter() != null);
        // the food type, the left cell of the first row
        View cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.type_view);
        // Clicking the cell starts a list screen, and its intent is taken to open that screen
        // here.
        cell.performClick();
        Intent intent = shadowOf(types).getNextStartedActivity();

        SurroundingListActivity list = start(SurroundingListActivity.class, intent);
        final ListView rows = list.refreshListView.getRefreshableView();
        await(() -> rows(rows).getCount() > 0);
        // The food type lists only the noodle shop near the fix.
        assertEquals(1, rows(rows).getCount());
        assertEquals("Lakeside Noodles", ((Merchant) rows(rows).getItem(0)).getName());
    }
}
