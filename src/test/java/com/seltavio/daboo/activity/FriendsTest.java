/*
 * Tests the friend flows in Robolectric against a running server, with a second user acting
 * through ChatTestSupport calls and IM messages. Robolectric only records activity starts, so the
 * started helper takes the next start of the wanted class and the screen is rebuilt from that
 * intent. Results returned to a screen, such as the remark, are handed over with receiveResult.
 * Server state is checked by looking the friendship up as the other user, and screens are checked
 * through StartCommand.visibleTexts.
 */
package com.seltavio.daboo.activity;

import static com.seltavio.daboo.activity.DrawnViews.row;
import static com.seltavio.daboo.activity.DrawnViews.tap;
import static com.seltavio.daboo.activity.DrawnViews.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.StartCommand;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Friends: find by phone and send a request, accept one, the contact list, the remark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class FriendsTest {

    /**
     * Pulls starts off the app's started-activity queue until one of the given class appears.
     * Every intent taken is gone for good, including starts of other screens made in between.
     */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        ServerSession.waitFor(() -> {
            Intent i = shadowOf(ServerSession.app()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        // waitFor's result is not checked here; the null check is what fails the test when no such
        // start was seen.
        assertNotNull(next[0]);
        return next[0];
    }

    /** Bob asks me to be friends: on the server and with the IM request. */
    private static void requestFrom(String bob, Session me) throws InterruptedException {
        // The server side of the request, made as the other user with the greeting as its remark.
        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.add", "friendId", me.getUserId(), "remark",
                "hello, I am Bob", "friendResource", "", "nameRemark", "");
        String conv = ChatTestSupport.conversation(bob, 0, me.getUserId());
        // The IM side of the same request. Waiting for exactly one notify_friend row makes sure
        // the request is stored locally before a screen reads it.
        ChatTestSupport.send(bob, conv, "action/friend", "hello, I am Bob", "0");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender='notify_friend'") == 1));
    }

    /** True once the server has Bob and me as friends. */
    private static boolean friends(String bob, Session me) {
        // Asked as the other user about me. isFriend must be the string 1, so any other value
        // reads as false.
        return ChatTestSupport.call(bob, "seltavio.daboo.friend.get.by.id", "friendId", me.getUserId())
                .getJSONObject("userInfo").getString("isFriend").equals("1");
    }

    @Test
    public void friendFoundByPhoneGetsARequestAndOnAcceptanceIsListed() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        AddFriendAcitivity add = Robolectric.buildActivity(AddFriendAcitivity.class).setup().get();
        // The search term is the other user's phone number, which phones maps from the user id.
        type(add.searchInput, ChatTestSupport.phones.get(bob));
        // the keyboard's action key sends the field's own action: search
        add.searchInput.onEditorAction(add.searchInput.getImeOptions() & EditorInfo.IME_MASK_ACTION);

        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
                started(InformationDetailActivity.class)).setup().get();
        // add_friend shows only once the profile has loaded, so the test waits for it before
        // tapping.
        assertTrue(ServerSession.waitFor(() -> detail.findViewById(R.id.add_friend).isShown()));
        tap(detail.findViewById(R.id.add_friend));
        Intent request = started(FriendsValidationActivity.class);
        // The validation screen must be opened for the user who was found.
        assertEquals(bob, request.getStringExtra("userId"));
        FriendsValidationActivity validation = Robolectric.buildActivity(FriendsValidationActivity.class, request)
                .setup().get();
        type(validation.validationEdit, "hi, it is me");
        tap(validation.findViewById(R.id.menu_id_send));
        // the server took the request and the IM request went out
        assertTrue(ServerSession.waitFor(validation::isFinishing));

        // The other user accepts on the server with handleResult 1, then tells the app over IM
        // with the ok message.
        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.handle", "friendId", me.getUserId(),
                "handleResult", "1");
        ChatTestSupport.send(bob, ChatTestSupport.conversation(bob, 0, me.getUserId()), "action/friend", "ok", "-1");
        // A new contact list must come to show the new friend's phone.
        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        assertTrue(ServerSession.waitFor(
                () -> StartCommand.visibleTexts(contacts).contains(ChatTestSupport.phones.get(bob))));
    }

    @Test
    public void requestReceivedIsAcceptedOnNewFriends() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        requestFrom(bob, me);

        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.new_friend_list);
        // Exactly one pending request: the one requestFrom made.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = row(list, 0);
        // The row shows the remark sent with the request.
        assertEquals("hello, I am Bob", ((TextView) row.findViewById(R.id.msg)).getText().toString());
        // Accepting from the row must make the server report the two users as friends.
        tap(row.findViewById(R.id.agree));
        assertTrue(ServerSession.waitFor(() -> friends(bob, me)));
        // and so has my contact list
        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        assertTrue(ServerSession.waitFor(
                () -> StartCommand.visibleTexts(contacts).contains(ChatTestSupport.phones.get(bob))));
    }

    @Test
    public void requestOpenedFromItsRowIsAcceptedThere() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        requestFrom(bob, me);

        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        // Tapping the row itself, not its agree button, opens the request's own screen.
        tap(row((ListView) screen.findViewById(R.id.new_friend_list), 0));
        UserValidationActivity request = Robolectric.buildActivity(UserValidationActivity.class,
                started(UserValidationActivity.class)).setup().get();
        // The accept button and the greeting appear only after the request screen has loaded.
        assertTrue(ServerSession.waitFor(() -> request.findViewById(R.id.agree_friend).isShown()));
        assertTrue(StartCommand.visibleTexts(request).contains("hello, I am Bob"));
        tap(request.findViewById(R.id.agree_friend));
        assertTrue(ServerSession.waitFor(() -> friends(bob, me)));
    }

    @Test
    public void contactTappedInTheListOpensItsProfileAndFromThereTheChat() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        // The users are made friends before any screen opens, so the contact list has the other
        // user from the start.
        ChatTestSupport.befriend(me, bob);

        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.friend_list);
        // row 0 is the letter's header
        tap(row(list, 1));
        Intent profile = started(InformationDetailActivity.class);
        // The profile must be the tapped contact's.
        assertEquals(bob, profile.getStringExtra("userId"));
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, profile)
                .setup().get();
        assertTrue(ServerSession.waitFor(() -> detail.findViewById(R.id.send_msg).isShown()));
        tap(detail.findViewById(R.id.send_msg));
        // The chat started from the profile must carry the friend's id.
        assertEquals(bob, started(GroupchatActivity.class).getStringExtra(GroupchatActivity.FRIENDID));
    }

    @Test
    public void phoneContactsAreReachedFromTheContactsAddButton() throws Exception {
        ServerSession.login();
        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        // Each tap starts the next screen, which started catches and the test rebuilds from its
        // intent, down to the phone contacts screen.
        tap(contacts.findViewById(R.id.add));
        AddFriendAcitivity add = Robolectric.buildActivity(AddFriendAcitivity.class, started(AddFriendAcitivity.class))
                .setup().get();
        tap(add.findViewById(R.id.add_from_phone));
        PutContactListsActivity upload = Robolectric.buildActivity(PutContactListsActivity.class,
                started(PutContactListsActivity.class)).setup().get();
        tap(upload.findViewById(R.id.upload_phone));
        // Only that this start happened is checked; the phone contacts screen is not built.
        started(ShowPhoneContactsActivity.class);
    }

    @Test
    public void remarkSetOnTheProfileIsShownAndKept() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        ChatTestSupport.befriend(me, bob);

        Intent profile = new Intent(ServerSession.app(), InformationDetailActivity.class).putExtra("userId", bob);
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, profile).setup().get();
        String bobName = ChatTestSupport.phones.get(bob);
        // Before any remark is set, the profile shows the other user's phone number.
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(detail).contains(bobName)));
        tap(detail.findViewById(R.id.menu_id_more));
        // The remark item sits in the popup that the more icon opens, found as the app's latest
        // popup window.
        tap(shadowOf(ServerSession.app()).getLatestPopupWindow().getContentView().findViewById(R.id.remark));

        // The remark editor is started for a result, so its reply must be handed back to the
        // profile by hand.
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, edit).setup().get();
        type(remark.remarkEdit, "Bobby");
        tap(remark.findViewById(R.id.menu_id_send));
        assertTrue(ServerSession.waitFor(remark::isFinishing));
        // The editor's result intent carries the new remark, and the profile must show it at once
        // as the user name.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("Bobby", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());

        // the server keeps it: the profile opened again shows it
        InformationDetailActivity again = Robolectric.buildActivity(InformationDetailActivity.class, profile).setup().get();
        // A second profile built from the same intent loads again, so seeing the remark there
        // means the server returned it.
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(again).contains("Bobby")));
    }

    @Test
    public void friendFoundBySearchIsListed() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        ChatTestSupport.befriend(me, bob);

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.getTitleView().findViewById(R.id.search_edit)).setText(ChatTestSupport.phones.get(bob).substring(0, 6));
        // The field gets only the first six digits of the phone, so a prefix is enough to find the
        // friend.
        ListView results = (ListView) search.findViewById(R.id.search_list);
        // Waits until the search adapter holds any row.
        assertTrue(ServerSession.waitFor(() -> results.getAdapter().getCount() > 0));
        // row 0 is the section header
        TextView name = (TextView) results.getAdapter().getView(1, null, results).findViewById(R.id.friend_name);
        // Position 1 is built straight from the adapter without layout, and its name must be the
        // full phone.
        assertEquals(ChatTestSupport.phones.get(bob), name.getText().toString());
    }
}
