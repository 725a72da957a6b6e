package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message tab: the conversation threads with their unread marks; a tap opens the thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class ConversationListTest {

    private static ListView threads(MainActivity main) {
        return (ListView) main.getFragment(R.id.tab_id_message).getView().findViewById(android.R.id.list);
    }

    private static MainActivity messageTab() {
        Intent intent = new Intent(ServerSession.app(), MainActivity.class).putExtra("currentTab", R.id.tab_id_message);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps row i of the list and returns the intent of the screen it starts. */
    private static Intent tap(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(i);
        list.performItemClick(row, i, list.getItemIdAtPosition(i));
        return shadowOf(ServerSession.app()).getNextStartedActivity();
    }

    @Test
    public void unreadMessageOfAFriendIsListedAndOpensThatChat() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", "are you there", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and read=0", bob) == 1));

        MainActivity main = messageTab();
        ListView list = threads(main);
        assertTrue(ServerSession.waitFor(() -> list.getAdapter().getCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unread_count).getVisibility());
        assertTrue(StartCommand.visibleTexts(main).contains("are you there"));

        Intent opened = tap(list, 0);
        assertEquals(GroupchatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob, opened.getStringExtra(GroupchatActivity.FRIENDID));
    }

    @Test
    public void friendRequestRowOpensNewFriendsAndGroupRowOpensTheGroup() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String single = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, single, "action/friend", "hello, I am Bob", "0");
        String group = ChatTestSupport.conversation(bob, 1, me.getUserId());
        ChatTestSupport.send(bob, group, "text/plain", "welcome all", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender='notify_friend'") == 1
                && ChatTestSupport.count("sender=?", group) == 1));

        ListView list = threads(messageTab());
        assertTrue(ServerSession.waitFor(() -> list.getAdapter().getCount() == 2));
        // newest first: the group message, then the request
        Intent groupChat = tap(list, 0);
        assertEquals(GroupchatActivity.class.getName(), groupChat.getComponent().getClassName());
        assertEquals(group, groupChat.getStringExtra(GroupchatActivity.CONVID));
        assertEquals(NewFriendsActivity.class.getName(), tap(list, 1).getComponent().getClassName());
    }
}
