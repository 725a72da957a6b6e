/*
 * Runs one-to-one chat screens for the logged-in user against another user created by
 * ChatTestSupport. Results are checked in the local message database, through
 * ChatTestSupport.count and value, and on screen. Each test logs in first, then creates the other
 * side, then opens GroupchatActivity with the friend's id under FRIENDID. chatWith returns only
 * after the conversation is found, so later taps act on a ready chat. Replies are sent with
 * ChatTestSupport.send onto the conversation id read back from the database.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.row;
import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.contact.ContactChooseActivity;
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

    private static GroupchatActivity chatWith(String friend) throws InterruptedException {
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.FRIENDID, friend);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        // the conversation is found, and the title gets its settings icon
        assertTrue(ServerSession.waitFor(() -> chat.getTitleView().getCustomView() != null));
        return chat;
    }

    /** The view in the window showing this text, or null. */
    private static View showing(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        // The loop condition re-checks instanceof on every round, so a view that is not a
        // ViewGroup skips the loop and gives null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int left(View view) {
        int[] at = new int[2];
        // The x position is in window coordinates, so it is only meaningful after the window has
        // been laid out.
        view.getLocationInWindow(at);
        return at[0];
    }

    @Test
    public void textSentFromTheChatReachesTheFriendAndTheReplyIsShown() throws Exception {
        ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        GroupchatActivity chat = chatWith(bob);

        type(chat.findViewById(R.id.embedded_text_editor), "hello bob");
        tap(chat.findViewById(R.id.toggle_or_send_but));
        // sent (type 6) and acknowledged by the server, which stamps the server id on the row
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and receiver=? and body='hello bob' and type=6", bob) == 1));
        // The conversation id is read from the row the send created, so the reply goes to the same
        // conversation.
        String convId = ChatTestSupport.value("convId", "receiver=?", bob);

        ChatTestSupport.send(bob, convId, "text/plain", "hi there", "");
        // Type 1 is the row type this assertion expects for a received message, as type 6 is for a
        // sent and acknowledged one.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and receiver='SELF' and body='hi there' and type=1", bob) == 1));
        // the open chat shows both lines, and the reply is read at once
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(chat).contains("hi there")));
        View root = chat.getWindow().getDecorView();
        // Laying out the decor view gives the text views real positions. Without it, both left
        // edges could read 0 and the comparison below would fail.
        DrawnViews.layout(root);
        // mine on the right, the friend's on the left
        assertTrue(left(showing(root, "hello bob")) > left(showing(root, "hi there")) + 100);
    }

    @Test
    public void contactCardChosenFromTheChatMenuIsSent() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String carol = ChatTestSupport.otherUser();
        // Only carol is befriended, so she is the single contact the chooser lists.
        ChatTestSupport.befriend(me, carol);
        GroupchatActivity chat = chatWith(bob);

        tap(chat.findViewById(R.id.add_additional_but));
        tap(chat.findViewById(R.id.card_button));
        // The card button starts the chooser for a result. That request intent is kept so the
        // result can be handed back to the chat.
        Intent choose = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContactChooseActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(ContactChooseActivity.class, choose).setup().get();
        // row 0 is the letter's header
        tap(row((ListView) chooser.findViewById(R.id.friend_list), 1));
        assertTrue(chooser.isFinishing());

        // receiveResult delivers the chooser's result intent to the chat's onActivityResult, as
        // the framework would.
        shadowOf(chat).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // "send this card?"
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));
        // The card's body has to contain carol's id, matched with LIKE '%id%'.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and receiver=? and mime_type='application/card' and body like ?", bob,
                "%" + carol + "%") == 1));
    }

    @Test
    public void pinningThenClearingTheHistoryInChatSettingsRemovesTheMessages() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        // The conversation is created before the chat opens, so both messages land in it ahead of
        // time.
        String convId = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, convId, "text/plain", "one", "");
        ChatTestSupport.send(bob, convId, "text/plain", "two", "");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender=?", bob) == 2));

        GroupchatActivity chat = chatWith(bob);
        // Child 0 of the custom title view is the settings icon that chatWith waited for.
        tap(chat.getTitleView().getCustomView().getChildAt(0));
        SingleChatSettings settings = Robolectric.buildActivity(SingleChatSettings.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        // pinning first: its switch animates, and the screen goes on answering
        tap(settings.findViewById(R.id.chatzd));
        // queryStick reads the pinned flag from the database right after the tap, so pinning is
        // stored synchronously.
        assertTrue(new DBService().queryStick(bob));
        tap(settings.findViewById(R.id.chatclear));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_positive));
        // The count is checked without waiting, so confirming the dialog deletes both sides' rows
        // synchronously.
        assertEquals(0, ChatTestSupport.count("sender=? or receiver=?", bob, bob));
        // The settings screen finishes on its own after the clear.
        assertTrue(ServerSession.waitFor(settings::isFinishing));
        assertTrue(!StartCommand.visibleTexts(chat).contains("two"));
    }
}
