package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.im.ui.groupchat.SingleChatSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Single chat between the logged-in user and another user, each on an in-process IM client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class SingleChatTest {

    @Test
    public void textSentFromTheChatReachesTheFriendAndTheReplyIsShown() throws Exception {
        ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, bob);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        ServerSession.waitFor(() -> false == chat.isFinishing());

        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("hello bob");
        chat.findViewById(R.id.rl_toggle_or_send_but).performClick();
        // sent (type 6) and acknowledged by the server, which stamps the server id on the row
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and receiver=? and body='hello bob' and type=6", bob) == 1));
        String convId = ChatTestSupport.value("convId", "receiver=?", bob);

        ChatTestSupport.send(bob, convId, "text/plain", "hi there", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and receiver='SELF' and body='hi there' and type=1", bob) == 1));
        // the open chat shows both lines, and the reply is read at once
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(chat).contains("hi there")));
        assertTrue(StartCommand.visibleTexts(chat).contains("hello bob"));
    }

    @Test
    public void pinningThenClearingTheHistoryInChatSettingsRemovesTheMessages() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", "one", "");
        ChatTestSupport.send(bob, convId, "text/plain", "two", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=?", bob) == 2));

        // the chat's settings icon
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, bob);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        SingleChatSettings.startSingleChatSettings(chat, bob, "Bob", "");
        Intent open = shadowOf(chat).getNextStartedActivity();
        SingleChatSettings settings = Robolectric.buildActivity(SingleChatSettings.class, open).setup().get();
        // pinning first: its switch animates, and the screen goes on answering
        settings.findViewById(R.id.chatzd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DBService().queryStick(bob));
        settings.findViewById(R.id.chatclear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(0, ChatTestSupport.count("sender=? or receiver=?", bob, bob));
        assertTrue(ServerSession.waitFor(settings::isFinishing));
        assertTrue(!StartCommand.visibleTexts(chat).contains("two"));
    }
}
