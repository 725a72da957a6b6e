/*
 * UI tests of the message tab's conversation list. Each test logs in, has a second user made by
 * ChatTestSupport send messages, and waits until the app has stored them. It then opens
 * MainActivity on the message tab, waits for the list rows, and checks the screen and extras that
 * a tapped row starts. tapRow takes each started intent off the application's queue in order, so
 * every tap is checked against its own intent.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.row;
import static com.seltavio.daboo.activity.DrawnViews.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.message.MessageBoxActivity;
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
        // The fragment's view exists only after the activity has been set up, which messageTab
        // does.
        return (ListView) main.getFragment(R.id.tab_id_message).getView().findViewById(android.R.id.list);
    }

    private static MainActivity messageTab() {
        // The currentTab extra makes MainActivity open directly on the message tab; setup() takes
        // the activity through create, start and resume.
        Intent intent = new Intent(ServerSession.app(), MainActivity.class).putExtra("currentTab", R.id.tab_id_message);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Taps row i of the list and returns the intent of the screen it starts. */
    private static Intent tapRow(ListView list, int i) {
        tap(row(list, i));
        // getNextStartedActivity removes the intent from the queue and gives null if the tap
        // started nothing.
        return shadowOf(ServerSession.app()).getNextStartedActivity();
    }

    @Test
    public void unreadMessageOfAFriendIsListedAndOpensThatChat() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", "are you there", "");
        // Waiting for the unread stored message before the tab opens means the list has something
        // to load when it is created.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and read=0", bob) == 1));

        MainActivity main = messageTab();
        ListView list = threads(main);
        assertTrue(ServerSession.waitFor(() -> list.getAdapter().getCount() == 1));
        // the unread mark is drawn on the row
        DrawnViews.shown(row(list, 0).findViewById(R.id.unread_count));
        assertTrue(StartCommand.visibleTexts(main).contains("are you there"));

        Intent opened = tapRow(list, 0);
        assertEquals(GroupchatActivity.class.getName(), opened.getComponent().getClassName());
        // A single chat is opened by the friend's id (FRIENDID), while a group is opened by its
        // conversation id (CONVID).
        assertEquals(bob, opened.getStringExtra(GroupchatActivity.FRIENDID));
    }

    @Test
    public void friendRequestRowOpensNewFriendsAndGroupRowOpensTheGroup() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String single = ChatTestSupport.conversation(bob, 0, me.getUserId());
        // Friend status "0" makes this an incoming friend request rather than an ordinary chat
        // message.
        ChatTestSupport.send(bob, single, "action/friend", "hello, I am Bob", "0");
        String group = ChatTestSupport.conversation(bob, 1, me.getUserId());
        ChatTestSupport.send(bob, group, "text/plain", "welcome all", "");
        // The wait relies on how the app stores them: the request under sender 'notify_friend',
        // the group message with the group's conversation id as its sender.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender='notify_friend'") == 1
                && ChatTestSupport.count("sender=?", group) == 1));

        ListView list = threads(messageTab());
        assertTrue(ServerSession.waitFor(() -> list.getAdapter().getCount() == 2));
        // newest first: the group message, then the request
        Intent groupChat = tapRow(list, 0);
        assertEquals(GroupchatActivity.class.getName(), groupChat.getComponent().getClassName());
        assertEquals(group, groupChat.getStringExtra(GroupchatActivity.CONVID));
        assertEquals(NewFriendsActivity.class.getName(), tapRow(list, 1).getComponent().getClassName());
    }

    @Test
    public void groupInvitationInTheMessageBoxOpensTheGroup() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        // The group is created with no members besides bob; its id then travels as the body of an
        // action/invitegroup message in a single chat to me.
        String group = ChatTestSupport.conversation(bob, 1);
        ChatTestSupport.send(bob, ChatTestSupport.conversation(bob, 0, me.getUserId()), "action/invitegroup", group, "");
        // The invitation is stored under sender 'message_box', so the tab shows one message-box
        // row rather than a chat.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender='message_box'") == 1));

        ListView list = threads(messageTab());
        assertTrue(ServerSession.waitFor(() -> list.getAdapter().getCount() == 1));
        Intent box = tapRow(list, 0);
        assertEquals(MessageBoxActivity.class.getName(), box.getComponent().getClassName());
        // The box screen is built from the very intent the tap started, so it gets the same
        // extras.
        MessageBoxActivity screen = Robolectric.buildActivity(MessageBoxActivity.class, box).setup().get();
        // The invitation is the first row of the box list, and tapping it opens the invited group.
        Intent opened = tapRow((ListView) screen.findViewById(R.id.message_list), 0);
        assertEquals(GroupchatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(group, opened.getStringExtra(GroupchatActivity.CONVID));
    }
}
