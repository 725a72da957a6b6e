/*
 * Robolectric tests check that a chat message arriving from another user raises one notification,
 * and that its intent opens the chat with that conversation. They also check that nothing is
 * posted when the notification preference is off, or while that chat is open. ServerSession and
 * ChatTestSupport supply the login, the second user, the conversation and the sending.
 * messageFromBob returns only once ChatTestSupport.count finds the message, so the notification
 * count is read after the message has arrived. notifications reads everything posted from
 * Robolectric's shadow NotificationManager.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message that arrives while its chat is not open raises a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class MessageNotificationTest {

    /**
     * Returns every notification posted so far in the test, read through the shadow of the system
     * NotificationManager.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) ServerSession.app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** Bob opens a chat with me and sends a line; returns the conversation. */
    private static String messageFromBob(Session me, String bob, String text) throws InterruptedException {
        // Opens a conversation between the other user and the logged-in user's id, passing 0 as
        // given.
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", text, "");
        // Waits for exactly one stored message with that sender and body. Each call uses its own
        // text, so the second message is not matched by the first.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=? and body=?", bob, text) == 1));
        return convId;
    }

    @Test
    public void messageIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String convId = messageFromBob(me, bob, "ping");
        assertEquals(1, notifications().size());
        // contentIntent is a PendingIntent; its shadow exposes the Intent it was made from.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(GroupchatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(convId, open.getStringExtra(GroupchatActivity.CONVID));
    }

    @Test
    public void noNotificationWhenSwitchedOffOrWhileTheChatIsOpen() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        // the switch of NotificationSettingsFragment
        PreferenceManager.getDefaultSharedPreferences(ServerSession.app()).edit()
                .putBoolean("notification_allowed", false).commit();
        messageFromBob(me, bob, "first");
        // Zero notifications with the switch off shows the preference is checked.
        assertEquals(0, notifications().size());

        PreferenceManager.getDefaultSharedPreferences(ServerSession.app()).edit()
                .putBoolean("notification_allowed", true).commit();
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, bob);
        // The chat with the other user is left resumed while the second message arrives.
        Robolectric.buildActivity(GroupchatActivity.class, intent).setup();
        messageFromBob(me, bob, "second");
        // The count is still 0 after both messages, so the first one was not posted late either.
        assertEquals(0, notifications().size());
    }
}
