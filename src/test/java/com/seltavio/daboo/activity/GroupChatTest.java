/*
 * Tests group chats in Robolectric against a running server. Another user creates the group
 * through ChatTestSupport, and opening its chat joins it. join waits on both sides: the creator's
 * IM client must list me as a member, and the chat must have its settings button before anything
 * is tapped. settings drives the popup menu opened by that button. Messages and saved groups are
 * checked in the local store through ChatTestSupport.count and DBService, and on screen through
 * StartCommand.visibleTexts.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.row;
import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.server.IM;
import com.seltavio.daboo.im.ui.groupchat.AddCouponActivity;
import com.seltavio.daboo.im.ui.groupchat.GroupMemberActivity;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;

import java.util.Collections;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A group made by another user: opening it joins it, then messages go both ways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class GroupChatTest {

    /** Opens the group's chat and waits until I have joined it. */
    private static GroupchatActivity join(String group, String creator, Session me) throws InterruptedException {
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.CONVID, group);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        // joined through the server and the conversation: the creator's copy lists me
        assertTrue(ServerSession.waitFor(
                () -> AVIMClient.getInstance(creator).getConversation(group).getMembers().contains(me.getUserId())));
        // Waiting for the settings button here lets the later settings taps find it.
        assertTrue(ServerSession.waitFor(() -> chat.findViewById(R.id.btn_group_chat_settings) != null));
        return chat;
    }

    /** Taps an item of the group's settings menu (the title's "more" icon). */
    private static void settings(GroupchatActivity chat, int item) {
        tap(chat.findViewById(R.id.btn_group_chat_settings));
        // The latest popup window is the one the settings tap just opened.
        tap(shadowOf(ServerSession.app()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    @Test
    public void openingAGroupJoinsItAndMessagesGoBothWays() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        // The second argument is 1 here, the same value the stored rows below are checked for as
        // convType.
        String group = ChatTestSupport.conversation(bob, 1);
        GroupchatActivity chat = join(group, bob, me);

        // The text goes in through the editor and out through the send button, as a person would
        // send it.
        type(chat.findViewById(R.id.embedded_text_editor), "hello group");
        tap(chat.findViewById(R.id.toggle_or_send_but));
        // Exactly one row from SELF to the group with this body must be stored.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender='SELF' and receiver=? and body='hello group' and type=6 and convType=1", group) == 1));

        ChatTestSupport.send(bob, group, "text/plain", "welcome", "");
        // The other user's message is stored with the group as sender and the other user as
        // group_member_id, and it must also show on the chat screen.
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count(
                "sender=? and group_member_id=? and body='welcome'", group, bob) == 1));
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(chat).contains("welcome")));
    }

    @Test
    public void membersOfTheGroupAreListedFromItsSettings() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String group = ChatTestSupport.conversation(bob, 1);
        GroupchatActivity chat = join(group, bob, me);

        settings(chat, R.id.ll_members);
        // The members screen is the next started activity and is built from its intent, which must
        // name the group.
        Intent members = shadowOf(chat).getNextStartedActivity();
        assertEquals(group, members.getStringExtra("groupId"));
        GroupMemberActivity screen = Robolectric.buildActivity(GroupMemberActivity.class, members).setup().get();
        // My own nickname in the member list shows that joining added me.
        assertTrue(ServerSession.waitFor(
                () -> StartCommand.visibleTexts(screen).contains(me.getUser().getNickName())));
    }

    @Test
    public void groupSavedFromItsSettingsIsListedUnderGroupChats() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        String group = ChatTestSupport.conversation(bob, 1);
        GroupchatActivity chat = join(group, bob, me);

        // Saving from settings must make the group appear under the group chat tab of a new
        // contact list.
        settings(chat, R.id.ll_save);
        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        tap(contacts.findViewById(R.id.group_chat));
        // under the name and logo the group's conversation holds
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(contacts).contains("Bob's group")));
        // The saved group's logo is read back through DBService by group id.
        assertEquals("http://127.0.0.1:18181/files/avatar.png", new DBService().QueryGroupByGroupId(group).getGroupLogo());
        // the empty list's hint is gone
        assertTrue(!StartCommand.visibleTexts(contacts).contains(ServerSession.app().getString(R.string._add_hotgroup_1)));
    }

    @Test
    public void shopOwnerSendsAGiftVoucherFromTheShopsGroup() throws Exception {
        // Logs in as a shop owner. The session must report shop id 101 before the shop's group is
        // opened.
        DabooRequests.login("13800000101", "owner101", null);
        Session owner = Session.getInstance(ServerSession.app());
        assertTrue(ServerSession.waitFor(() -> owner.isLogin() && "101".equals(owner.getUser().getBid())));
        IM.getInstance().getImClient();
        // The group is the shop's group for this owner and shop 101, set up through
        // ChatTestSupport.
        String group = ChatTestSupport.shopGroup(owner.getUserId(), "101");
        Intent intent = new Intent(ServerSession.app(), GroupchatActivity.class).putExtra(GroupchatActivity.CONVID, group);
        GroupchatActivity chat = Robolectric.buildActivity(GroupchatActivity.class, intent).setup().get();
        // sendgift shows only once the chat has loaded, so the test waits for it.
        assertTrue(ServerSession.waitFor(() -> chat.findViewById(R.id.sendgift).isShown()));

        tap(chat.findViewById(R.id.sendgift));
        // The voucher form is started for a result and built here from its intent.
        Intent form = shadowOf(chat).getNextStartedActivityForResult().intent;
        AddCouponActivity add = Robolectric.buildActivity(AddCouponActivity.class, form).setup().get();
        // a lone decimal point as the discount is refused with a hint, not a crash
        tap(add.findViewById(R.id.rl_discount));
        type(add.findViewById(R.id.et_discount_tittle), "Tea day");
        type(add.findViewById(R.id.et_coupon_discount), ".");
        tap(add.findViewById(R.id.btn_done));
        assertEquals(add.getString(R.string.set_coupon_discount_num_error_hint),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The present section is filled next with a title, value 8, count 10 and limit 1.
        tap(add.findViewById(R.id.rl_present));
        type(add.findViewById(R.id.et_present_tittle), "Free tea");
        type(add.findViewById(R.id.et_coupon_present), "8");
        type(add.findViewById(R.id.coupon_add_count), "10");
        type(add.findViewById(R.id.coupon_add_limit), "1");
        tap(add.findViewById(R.id.btn_done));
        // the server's answer opens the success dialog; sending it to the group closes the form
        assertTrue(ServerSession.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button_negative));
        // No wait is needed, because the tap has already advanced the main looper.
        assertTrue(add.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The shop's voucher list, fetched straight from the server with BID 101, must contain the
        // new present's title.
        assertTrue(ServerSession.waitFor(() -> AndroidHttpHelp.getDataByPostMethod(
                ServerUrls.bizRoot + "v2/bizvouchers/getlist", Collections.singletonList(new BasicNameValuePair("BID", "101")))
                .getResponseJSON().toString().contains("Free tea")));
    }
}
