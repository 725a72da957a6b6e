package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
