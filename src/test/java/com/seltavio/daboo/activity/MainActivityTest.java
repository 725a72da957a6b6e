/*
 * Checks MainActivity's tabs: the launcher start, tab switching by tapping, the currentTab extra,
 * the intent sent by message notifications, and the title actions of the message tab. select taps
 * a tab and asserts that it alone reports selected, while shownTab reads whichever fragment fills
 * main_fragment. The last test uses ChatTestSupport to seed an unread message from another user
 * before the screen opens. It then marks everything read through the title's more menu.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.IMNotification;
import com.seltavio.daboo.im.message.ConversationListFragment;
import com.seltavio.daboo.nearby.FindFragment;
import com.seltavio.daboo.nearby.NearbyTabsFragment;
import com.seltavio.daboo.ui.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class MainActivityTest {

    /**
     * Assumes the activity is a support FragmentActivity and returns the fragment now in the
     * main_fragment container.
     */
    private static Fragment shownTab(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    }

    private static void select(Activity main, int tabId) {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.main_tab_layout);
        // Tab views are found by their tag, which is the tab member for the id; DrawnViews.tap
        // needs the view to be shown.
        View tab = tabs.findViewWithTag(tabs.getTabMember(tabId));
        DrawnViews.tap(tab);
        // the selected tab is told apart from the others
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // For every child, isSelected must be true exactly when that child is the tapped tab.
            assertEquals(tabs.getChildAt(i) == tab, tabs.getChildAt(i).isSelected());
        }
    }

    @Test
    public void launcherOpensMainActivityWhoseTabsSwitch() {
        // StartCommand.launch starts the launcher activity, which must resolve to MainActivity
        // with the nearby tabs shown first.
        Activity main = StartCommand.launch();
        assertTrue(main instanceof MainActivity);
        assertTrue(shownTab(main) instanceof NearbyTabsFragment);

        select(main, R.id.tab_id_find);
        assertTrue(((MainActivity) main).getFragment(R.id.tab_id_find) instanceof FindFragment);
        assertTrue(((MainActivity) main).getFragment(R.id.tab_id_find).isVisible());
        assertTrue(StartCommand.visibleTexts(main).contains(main.getString(R.string.main_tab_find)));

        select(main, R.id.tab_id_message);
        assertTrue(((MainActivity) main).getFragment(R.id.tab_id_message) instanceof ConversationListFragment);
        assertTrue(((MainActivity) main).getFragment(R.id.tab_id_message).isVisible());
        // getFragment still returns the find fragment after the switch, now not visible, so
        // switching tabs hides fragments rather than dropping them.
        assertTrue(!((MainActivity) main).getFragment(R.id.tab_id_find).isVisible());
    }

    @Test
    public void currentTabExtraSelectsThatTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("currentTab", R.id.tab_id_message);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs any work posted during setup before the current tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_id_message, main.tabLayout.getCurrentTabMember().getTabId());
        assertTrue(shownTab(main) instanceof ConversationListFragment);
    }

    @Test
    public void friendAddedNotificationOpensTheMessageTab() {
        Intent intent = new Intent(IMNotification.ACTION_MESSAGES);
        // Confirms that the notification action resolves to MainActivity. It then opens the
        // activity with that same intent, which must reach the message tab without a currentTab
        // extra.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.tab_id_message, main.tabLayout.getCurrentTabMember().getTabId());
    }

    @Test
    public void messageTabTitleOpensContactsAndMarksAllRead() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", "are you there", "");
        // Waits until exactly one unread message from the other user exists, so the final count of
        // 0 is due to the read-all action.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and read=0", bob) == 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("currentTab", R.id.tab_id_message);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The contacts action is located by its text within the title view.
        DrawnViews.tap(wordView(main, R.string.main_contacts));
        assertEquals(ChatContactListsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        DrawnViews.tap(wordView(main, R.string.main_more));
        // The read-all item lives in the more popup's content view, not in the title, so the
        // string overload searches there.
        DrawnViews.tap(wordView(main.moreMenuPopup.getContentView(), main.getString(R.string.main_read_all)));
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming must mark the messages read; the count is then checked without waiting, so
        // the change must be done by the time the tap returns.
        DrawnViews.tap(confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, ChatTestSupport.count("sender=? and read=0", bob));
    }

    /** The title's action showing this word. */
    private static View wordView(MainActivity main, int word) {
        return wordView(main.getTitleView(), main.getString(word));
    }

    /**
     * Collects the views under root whose text contains the word; get(0) throws when none match.
     */
    private static View wordView(View root, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
