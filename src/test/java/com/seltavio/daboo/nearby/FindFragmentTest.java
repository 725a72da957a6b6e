/*
 * Exercises the find tab of MainActivity, with StartCommand.App as the application and
 * ServerSession.touchMode called before each test. A test either launches through StartCommand and
 * clicks the find tab, or builds MainActivity with a "currentTab" extra, after storing a city in
 * preferences. It then taps views and reads the next started activity from the activity's shadow
 * to check the target class and extras. Answers from the server arrive asynchronously, so await
 * keeps the looper and the wall clock moving until a condition holds.
 */
package com.seltavio.daboo.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import android.widget.GridView;
import android.widget.ListView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.activity.DrawnViews;
import com.seltavio.daboo.activity.LoginActicity;
import com.seltavio.daboo.activity.MainActivity;
import com.seltavio.daboo.activity.NearbyTicketListActivity;
import com.seltavio.daboo.activity.RecommendChatActivity;
import com.seltavio.daboo.activity.SearchSurroundingActivity;
import com.seltavio.daboo.activity.ServerSession;
import com.seltavio.daboo.activity.WifiConnectionFragmentActivity;
import com.seltavio.daboo.activity.SurroundingListActivity;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.ui.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class FindFragmentTest {

    /** Idles the main looper until the stand-in server's answers have arrived. */
    static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 50 rounds, each sleeping 100 ms of real time and advancing the looper
        // clock by 100 ms, so it gives up after about five seconds. The condition is checked
        // before the first sleep, so a condition that is already true costs nothing. It returns
        // nothing, so the caller's following assertion is what reports a timeout.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Before
    public void touch() {
        ServerSession.touchMode();
    }

    @Test
    public void firstStartShowsAndAsksForTheLocatedCity() throws Exception {
        // The system property "baidu.location" is split on commas. Field 0 is compared with the
        // stored "lat" preference, and field 2 is the city name expected on screen and in the
        // started intent. If the property is not set, getProperty returns null and split throws a
        // NullPointerException.
        String[] fix = System.getProperty("baidu.location").split(",");
        MainActivity main = (MainActivity) StartCommand.launch();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        // The tab view is found by its tag, which is the member object TabLayout returns for
        // R.id.tab_id_find. The idle that follows runs the tab switch posted to the main looper.
        tabs.findViewWithTag(tabs.getTabMember(R.id.tab_id_find)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartCommand.visibleTexts(main).contains(fix[2]));
        // The latitude comes back from a string preference, so it is parsed and compared within
        // 1e-6 rather than exactly.
        assertEquals(Double.parseDouble(fix[0]), Double.parseDouble(main.getGlobalContext().getPreferences().getString("lat", "")), 1e-6);

        FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        ((GridView) find.getView().findViewById(R.id.gview)).performItemClick(null, 0, 0);
        // Clicking grid position 0 must start an activity carrying the located city, field 2 of
        // the property, as its "city" extra.
        assertEquals(fix[2], shadowOf(main).getNextStartedActivity().getStringExtra("city"));
    }

    @Test
    public void findTabListsTheCityChatsAndOpensACategory() throws Exception {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the city is stored before MainActivity is built and the
        // find tab reads Hangzhou when it first loads.
        app.getPreferences().edit().putString("city", "Hangzhou").commit();
        Intent intent = new Intent(app, MainActivity.class).putExtra("currentTab", R.id.tab_id_find);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final FindFragment find = (FindFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // The adapter also counts the header row, so a count above one means chats have arrived
        // from the server.
        final ListView list = find.refreshList.getRefreshableView();
        await(() -> list.getAdapter().getCount() > 1);

        // the header, then the chats of Hangzhou, nearest (to the located position) first
        assertEquals(1 + 3, list.getAdapter().getCount());
        assertEquals("Corner Market", ((FindHotChatBean) list.getAdapter().getItem(1)).getGroupName());

        GridView grid = (GridView) find.getView().findViewById(R.id.gview);
        // The first grid row should open SurroundingListActivity with type 1, the stored city and
        // intentTypeKey 1.
        DrawnViews.tapRow(grid, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SurroundingListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("type", -1));
        assertEquals("Hangzhou", started.getStringExtra("city"));
        assertTrue(started.getIntExtra("intentTypeKey", 0) == 1);
    }

    @Test
    public void findTabEntriesOpenTheirScreens() throws Exception {
        GlobalContext app = (GlobalContext) RuntimeEnvironment.getApplication();
        app.getPreferences().edit().putString("city", "Hangzhou").commit();
        Intent intent = new Intent(app, MainActivity.class).putExtra("currentTab", R.id.tab_id_find);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Each getNextStartedActivity call removes the intent it returns from the shadow's queue,
        // so every assertion matches the tap just before it.
        DrawnViews.tap(main.findViewById(R.id.ticket_layout));
        Intent tickets = shadowOf(main).getNextStartedActivity();
        assertEquals(NearbyTicketListActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("Hangzhou", tickets.getStringExtra("city"));
        DrawnViews.tap(main.findViewById(R.id.find_hotchat));
        assertEquals(RecommendChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // logged out, the lottery asks to log in first
        DrawnViews.tap(main.findViewById(R.id.bodou_layout));
        assertEquals(LoginActicity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        DrawnViews.tap(main.findViewById(R.id.btn_id_map_search));
        assertEquals(SearchSurroundingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // on mobile data with Wi-Fi switched on, the Wi-Fi bar opens the Wi-Fi screen
        DrawnViews.tap(main.findViewById(R.id.wifi_state_info_layout));
        assertEquals(WifiConnectionFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
