/*
 * Drives a second chat user for the chat and friends tests. It registers that user over the open
 * API, opens its IM client, and then acts as that user: it creates conversations and sends XML
 * chat messages through that user's own client. The value and count helpers read back what the app
 * under test stored in its message content provider. The static tokens map is the shared state:
 * otherUser and befriend fill it, and call looks up its user's session key there, so a user must
 * go through one of them before call is used for it. Conversation ids arrive through an
 * asynchronous callback, which create polls for.
 */
package com.seltavio.daboo.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.message.OOChatMessage;
import com.seltavio.daboo.utils.ServerUrls;
import com.seltavio.daboo.utils.http.AndroidHttpHelp;
import com.seltavio.daboo.utils.http.ResponseMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Test support for the chat and friends jobs: a second user with its own IM client. */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /**
     * Session key per user id, which call reads; HashMap.get gives null for an id never put here,
     * so such a call carries a null session key.
     */
    static final Map<String, String> tokens = new HashMap<String, String>();
    /**
     * Phone number each user made by otherUser registered with, keyed by the returned user id.
     */
    static final Map<String, String> phones = new HashMap<String, String>();

    /** An open-API call made as the given user (its session key); returns the reply. */
    static com.alibaba.fastjson.JSONObject call(String userId, String method, String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        // The session key goes in first, so a pair with the key "sessionKey" in keyValues would
        // replace it.
        map.put("sessionKey", tokens.get(userId));
        // keyValues are read as pairs, key then value, e.g. ("friendId", "7", "remark", "hi") adds
        // two entries; an odd count makes keyValues[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, method)).getResponseJSON();
    }

    /** Registers another user on the stand-in server and opens that user's IM client; returns its id. */
    static String otherUser() {
        // The suffix comes from the clock so each call registers a new phone number; the remainder
        // keeps it below 100000000.
        String phone = "138" + (System.nanoTime() % 100000000L);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("pwd", "secret2");
        ResponseMessage reply = AndroidHttpHelp.getDataByPostMethod(ServerUrls.openApiSecureUrl(),
                AndroidHttpHelp.processParamsByJavaInterface(map, "seltavio.user.daboo.register"));
        String id = reply.getResponseJSON().getString("userId");
        // Keeping the token lets later call(id, ...) requests act as this user.
        tokens.put(id, reply.getResponseJSON().getString("token"));
        phones.put(id, phone);
        AVIMClient.getInstance(id).open(null);
        // Runs the work queued on the Robolectric main looper, so anything the open posted to the
        // main thread has run before the id is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /** The other user starts a conversation (attribute type: 0 single, 1 group) with these members; returns its id. */
    static String conversation(String creator, int type, String... members) throws InterruptedException {
        // The creator's client builds the member list from members; a null shop id leaves out the
        // bId attribute.
        return create(creator, type, null, members);
    }

    /** A group of the shop (attribute bId) that its creator starts; returns its id. */
    static String shopGroup(String creator, String shopId) throws InterruptedException {
        // No members are passed, so createConversation gets an empty member list.
        return create(creator, 1, shopId);
    }

    private static String create(String creator, int type, String shopId, String... members) throws InterruptedException {
        // A one-element array lets the anonymous callback hand the id back, since a local it
        // captures must be effectively final.
        final String[] id = new String[1];
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("type", Integer.valueOf(type));
        // Only groups (type 1) get a name and a logo; a single chat carries the type alone.
        if (type == 1) {
            attrs.put("name", "Bob's group");
            attrs.put("logo", "http://127.0.0.1:18181/files/avatar.png");
        }
        if (shopId != null) {
            attrs.put("bId", shopId);
        }
        AVIMClient.getInstance(creator).createConversation(Arrays.asList(members), attrs,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation conversation, AVIMException e) {
                        id[0] = conversation.getConversationId();
                    }
                });
        // Blocks through ServerSession.waitFor until the callback has stored the conversation id.
        ServerSession.waitFor(() -> id[0] != null);
        return id[0];
    }

    /** The other user and I become friends: on the server, and the other's IM acceptance reaches my contacts. */
    static void befriend(com.seltavio.daboo.entity.Session me, String other) throws InterruptedException {
        // Storing my own token lets call act as me as well as the other user.
        tokens.put(me.getUserId(), me.getToKen());
        call(me.getUserId(), "seltavio.daboo.friend.request.add", "friendId", other, "remark", "hi",
                "friendResource", "", "nameRemark", "");
        // Runs after the request above: the other user handles my pending request with
        // handleResult "1".
        call(other, "seltavio.daboo.friend.request.handle", "friendId", me.getUserId(), "handleResult", "1");
        // The server step alone does not reach my client; the other user also sends an
        // action/friend message with friend status "-1" in a new single chat, and the assertion
        // waits until my local DB holds that contact.
        send(other, conversation(other, 0, me.getUserId()), "action/friend", "ok", "-1");
        assertTrue(ServerSession.waitFor(() -> new DBService().quryContactById(other) != null));
    }

    /** The other user sends a message in the conversation through its own client. */
    static void send(String from, String convId, String mime, String body, String friendStatus) {
        // The message is an OOChatMessage serialized to XML and sent as the plain content of an
        // AVIMMessage; name "Bob" and identity 4 are the same for every send.
        OOChatMessage xml = new OOChatMessage();
        xml.setFrom(from);
        xml.setTo(convId);
        xml.setType(mime);
        xml.setName("Bob");
        xml.setBody(body);
        xml.setIdentity(4);
        xml.setFriendstatus(friendStatus);
        // The glob id comes from the clock, so it differs between sends.
        xml.setGlobId(String.valueOf(System.nanoTime()));
        AVIMMessage message = new AVIMMessage();
        message.setContent(xml.toXmlString());
        AVIMConversation conv = AVIMClient.getInstance(from).getConversation(convId);
        conv.sendMessage(message, 17, null);
    }

    /** A column of the newest stored message matching the selection, or null. */
    static String value(String column, String selection, String... args) {
        // Sorting by _id descending makes the first row the most recently stored match.
        Cursor c = ServerSession.app().getContentResolver().query(DabooMessage.MESSAGE_URI, null, selection, args,
                "_id desc");
        try {
            // No matching row makes moveToFirst false, and null is returned.
            return c.moveToFirst() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            // The finally block closes the cursor even if reading the column throws.
            c.close();
        }
    }

    /** Number of stored messages matching the selection. */
    static int count(String selection, String... args) {
        // No sort order is given because only the row count is read.
        Cursor c = ServerSession.app().getContentResolver().query(DabooMessage.MESSAGE_URI, null, selection, args,
                null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
