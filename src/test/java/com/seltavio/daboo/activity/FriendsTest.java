package com.seltavio.daboo.activity;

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
import com.seltavio.daboo.im.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Friends: find by phone and send a request, accept one, the contact list, the remark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartCommand.App.class)
public class FriendsTest {

    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        ServerSession.waitFor(() -> {
            Intent i = shadowOf(ServerSession.app()).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(screen.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        assertNotNull(next[0]);
        return next[0];
    }

    /** Bob asks me to be friends: on the server and with the IM request. */
    private static void requestFrom(String bob, Session me) throws InterruptedException {
        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.add", "friendId", me.getUserId(), "remark",
                "hello, I am Bob", "friendResource", "", "nameRemark", "");
        String conv = ChatTestSupport.conversation(bob, 0, me.getUserId());
        ChatTestSupport.send(bob, conv, "action/friend", "hello, I am Bob", "0");
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.count("sender='notify_friend'") == 1));
    }

    @Test
    public void friendFoundByPhoneGetsARequestAndOnAcceptanceIsListed() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        AddFriendAcitivity add = Robolectric.buildActivity(AddFriendAcitivity.class).setup().get();
        add.searchInput.setText(ChatTestSupport.phones.get(bob));
        add.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
                started(InformationDetailActivity.class)).setup().get();
        detail.findViewById(R.id.add_friend).performClick();
        Intent request = started(FriendsValidationActivity.class);
        assertEquals(bob, request.getStringExtra("userId"));
        FriendsValidationActivity validation = Robolectric.buildActivity(FriendsValidationActivity.class, request)
                .setup().get();
        validation.validationEdit.setText("hi, it is me");
        validation.findViewById(R.id.menu_id_send).performClick();
        // the server took the request and the IM request went out
        assertTrue(ServerSession.waitFor(validation::isFinishing));

        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.handle", "friendId", me.getUserId(),
                "handleResult", "1");
        ChatTestSupport.send(bob, ChatTestSupport.conversation(bob, 0, me.getUserId()), "action/friend", "ok", "-1");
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
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("hello, I am Bob", ((TextView) row.findViewById(R.id.msg)).getText().toString());
        row.findViewById(R.id.agree).performClick();
        // the server now has us as friends, and so has my contact list
        assertTrue(ServerSession.waitFor(() -> ChatTestSupport.call(bob, "seltavio.daboo.friend.get.by.id",
                "friendId", me.getUserId()).getJSONObject("userInfo").getString("isFriend").equals("1")));
        ChatContactListsActivity contacts = Robolectric.buildActivity(ChatContactListsActivity.class).setup().get();
        assertTrue(ServerSession.waitFor(
                () -> StartCommand.visibleTexts(contacts).contains(ChatTestSupport.phones.get(bob))));
    }

    @Test
    public void remarkSetOnTheProfileIsShownAndKept() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.add", "friendId", me.getUserId(), "remark", "hi",
                "friendResource", "", "nameRemark", "");
        ChatTestSupport.tokens.put(me.getUserId(), me.getToKen());
        ChatTestSupport.call(me.getUserId(), "seltavio.daboo.friend.request.handle", "friendId", bob, "handleResult", "1");

        Intent profile = new Intent(ServerSession.app(), InformationDetailActivity.class).putExtra("userId", bob);
        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, profile).setup().get();
        String bobName = ChatTestSupport.phones.get(bob);
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(detail).contains(bobName)));
        detail.findViewById(R.id.menu_id_more).performClick();
        shadowOf(ServerSession.app()).getLatestPopupWindow().getContentView().findViewById(R.id.remark).performClick();

        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, edit).setup().get();
        remark.remarkEdit.setText("Bobby");
        remark.findViewById(R.id.menu_id_send).performClick();
        assertTrue(ServerSession.waitFor(remark::isFinishing));
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("Bobby", ((TextView) detail.findViewById(R.id.user_name)).getText().toString());

        // the server keeps it: the profile opened again shows it
        InformationDetailActivity again = Robolectric.buildActivity(InformationDetailActivity.class, profile).setup().get();
        assertTrue(ServerSession.waitFor(() -> StartCommand.visibleTexts(again).contains("Bobby")));
    }

    @Test
    public void friendFoundBySearchIsListed() throws Exception {
        Session me = ServerSession.login();
        String bob = ChatTestSupport.otherUser();
        ChatTestSupport.tokens.put(me.getUserId(), me.getToKen());
        ChatTestSupport.call(me.getUserId(), "seltavio.daboo.friend.request.add", "friendId", bob, "remark", "hi",
                "friendResource", "", "nameRemark", "");
        ChatTestSupport.call(bob, "seltavio.daboo.friend.request.handle", "friendId", me.getUserId(), "handleResult", "1");
        ChatTestSupport.send(bob, ChatTestSupport.conversation(bob, 0, me.getUserId()), "action/friend", "ok", "-1");
        assertTrue(ServerSession.waitFor(() -> new DBService().quryContactById(bob) != null));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.getTitleView().findViewById(R.id.search_edit)).setText(ChatTestSupport.phones.get(bob).substring(0, 6));
        ListView results = (ListView) search.findViewById(R.id.search_list);
        assertTrue(ServerSession.waitFor(() -> results.getAdapter().getCount() > 0));
        // row 0 is the section header
        TextView name = (TextView) results.getAdapter().getView(1, null, results).findViewById(R.id.friend_name);
        assertEquals(ChatTestSupport.phones.get(bob), name.getText().toString());
    }
}
