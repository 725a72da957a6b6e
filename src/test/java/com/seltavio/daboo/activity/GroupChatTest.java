package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group made by another user: opening it joins it, then messages go both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class GroupChatTest {

    @Test
    public void openingAGroupJoinsItAndMessagesGoBothWays() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String group = ChatTestSupport.conversation(bob, 1);

        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.CONVID, group);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        // joined through the server and the conversation: the creator's copy lists me
        assertTrue(ServerSession.waitFor(
                () -> AVIMClient.getInstance(bob).getConversation(group).getMembers().contains(me.getUserId())));

        ((EditText) chat.findViewById(R.id.embedded_text_editor)).setText("hello group");
        chat.findViewById(R.id.rl_toggle_or_send_but).performClick();
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and receiver=? and body='hello group' and type=6 and convType=1", group) == 1));

        ChatTestSupport.send(bob, group, "text/plain", "welcome", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and group_member_id=? and body='welcome'", group, bob) == 1));
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(chat).contains("welcome")));
    }

    @Test
    public void aSavedGroupKeepsItsNameAndLogo() throws Exception {
        ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String group = ChatTestSupport.conversation(bob, 1);
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.CONVID, group);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        assertTrue(ServerSession.waitFor(() -> chat.findViewById(R.id.btn_group_chat_settings).isShown()));

        chat.findViewById(R.id.btn_group_chat_settings).performClick();
        shadowOf(ServerSession.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_save).performClick();
        assertTrue(ServerSession.waitFor(() -> new DBService().QueryGroupByGroupId(group) != null));
        GroupchatInfo saved = new DBService().QueryGroupByGroupId(group);
        assertEquals("Bob's group", saved.getGroupName());
        assertEquals("http://127.0.0.1:18181/files/avatar.png", saved.getGroupLogo());
    }
}
