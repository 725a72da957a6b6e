/*
 * Opens the hot-chat screens under Robolectric: city recommendations, hot-chat search and contact
 * search. Each test checks the chats loaded from the server and, for recommendations, where a
 * tapped row leads. The searches depend on the app's located city. Two tests therefore set the
 * baidu.location property, request a fix and wait for its city before searching, then restore the
 * old property in a finally block. Lists are always read through the inner ListView of their
 * pull-to-refresh wrapper.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.R;
import com.seltavio.daboo.entity.FindHotChatBean;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.ui.refresh.PullToRefreshListView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Hot-chat screens against the stand-in server's seeded shops and their chat rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class HotChatScreensTest {

    /**
     * Idles the main looper and then checks the condition, so results posted to it are seen. It
     * sleeps 50 ms between rounds, for up to 200 rounds (about ten seconds). It returns false on
     * timeout, so the assertion fails instead of hanging.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Gives the adapter of the inner ListView of the pull-to-refresh view with the given id.
     */
    private static ListAdapter rows(BaseActivity activity, int listId) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        return list.getAdapter();
    }

    @Test
    public void recommendedChatsOfTheCityAreListed() throws Exception {
        // The city extra selects which recommendations load; the assertions expect exactly one
        // chat, with group id g201.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendChatActivity.class)
                .putExtra("city", "Shanghai");
        RecommendChatActivity activity = Robolectric.buildActivity(RecommendChatActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> rows(activity, R.id.recommend_list).getCount() > 0));
        ListAdapter rows = rows(activity, R.id.recommend_list);
        assertEquals(1, rows.getCount());
        assertEquals("g201", ((FindHotChatBean) rows.getItem(0)).getGroupId());

        // Taps the first row of the inner list, which must start the group chat screen.
        DrawnViews.tapRow(((PullToRefreshListView) activity.findViewById(R.id.recommend_list)).getRefreshableView(), 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupchatActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void hotChatSearchListsChatsAsTypedAndCancelCloses() throws Exception {
        // System.setProperty returns the previous value, which the finally block puts back so
        // later tests keep their own fix.
        String saved = System.setProperty("baidu.location", "30.2741,120.1551,Hangzhou,West Lake");
        try {
            // The fix is requested and its city awaited before the screen opens, because the
            // search sends the located city.
            ServerSession.app().getLocationService().requestLocation();
            assertTrue(waitFor(() -> "Hangzhou".equals(ServerSession.app().getLocation().getCity())));
            SearchHotchatActivity activity = Robolectric.buildActivity(SearchHotchatActivity.class).setup().get();
            EditText field = DrawnViews.shown((EditText) activity.findViewById(R.id.search_edit));
            // Setting the text is the only trigger here; no search button is tapped.
            field.setText("Noodles");
            // the search starts half a second after typing
            assertTrue(ServerSession.waitFor(() -> rows(activity, R.id.hotchat_list).getCount() > 0
                    && rows(activity, R.id.hotchat_list).getItem(0) != null));
            assertEquals("Lakeside Noodles", ((FindHotChatBean) rows(activity, R.id.hotchat_list).getItem(0)).getGroupName());

            // On this screen search_text acts as the cancel action, so tapping it must finish the
            // activity.
            DrawnViews.tap(activity.findViewById(R.id.search_text));
            assertTrue(activity.isFinishing());
        } finally {
            System.setProperty("baidu.location", saved);
        }
    }

    @Test
    public void searchPhoneContactFindsChatsByName() throws Exception {
        // The search sends the located city, and the seeded coffee shop is in Hangzhou.
        String saved = System.setProperty("baidu.location", "30.2741,120.1551,Hangzhou,West Lake");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchPhoneContactActivity.class);
            SearchPhoneContactActivity activity = Robolectric.buildActivity(SearchPhoneContactActivity.class, intent)
                    .setup().get();
            // Here the screen is built before the fix is requested; the wait still completes
            // before the search is tapped.
            ServerSession.app().getLocationService().requestLocation();
            assertTrue(waitFor(() -> "Hangzhou".equals(ServerSession.app().getLocation().getCity())));
            // searchEdit is reached as a field of the activity, and the search runs only when
            // search_text is tapped.
            activity.searchEdit.setText("Coffee");
            DrawnViews.tap(activity.findViewById(R.id.search_text));
            assertTrue(waitFor(() -> rows(activity, R.id.hotchat_list).getCount() > 0));
            assertEquals("Bean There Coffee",
                    ((FindHotChatBean) rows(activity, R.id.hotchat_list).getItem(0)).getGroupName());
        } finally {
            System.setProperty("baidu.location", saved);
        }
    }
}
