// Stand-in for com.avos.avoscloud.im.v2.AVIMConversation of the LeanCloud Android SDK (IM v2): a
// client's local copy of a conversation of the in-process ConversationStore. Server calls run on
// the main looper; join, quit, kick and send need an open client (and membership for kick and
// send), and tell the other members' open clients through the event or message handler.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversation {
    static final int ERROR_NOT_FOUND = 4401;
    static final int ERROR_NOT_MEMBER = 4306;
    static final int INVITED = 0, KICKED = 1, JOINED = 2, LEFT = 3;

    final AVIMClient client;
    private final String conversationId;
    private volatile String creator;
    private volatile List<String> members = new ArrayList<String>();
    private volatile Map<String, Object> attributes = new HashMap<String, Object>();

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getCreator() {
        return creator;
    }

    public List<String> getMembers() {
        return members;
    }

    /** The attribute as it was given to the server (an Integer stays an Integer), or null. */
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    void refresh(ConversationStore.Record r) {
        synchronized (ConversationStore.class) {
            creator = r.creator;
            members = new ArrayList<String>(r.members);
            attributes = new HashMap<String, Object>(r.attributes);
        }
    }

    /** The server side of one call: returns its error or null, run on the main looper. */
    private interface Call {
        AVIMException run(ConversationStore.Record r);
    }

    private void call(final boolean memberOnly, final AVIMConversationCallback callback, final Call call) {
        ConversationStore.post(new Runnable() {
            public void run() {
                AVIMException e = client.notOpen();
                ConversationStore.Record r = ConversationStore.get(conversationId);
                if (e == null && r == null)
                    e = new AVIMException(ERROR_NOT_FOUND, "conversation " + conversationId + " not found");
                if (e == null && memberOnly && !r.members.contains(client.getClientId()))
                    e = new AVIMException(ERROR_NOT_MEMBER, client.getClientId() + " is not a member");
                if (e == null) {
                    synchronized (ConversationStore.class) {
                        e = call.run(r);
                        refresh(r);
                    }
                }
                if (callback != null)
                    callback.done(e);
            }
        });
    }

    public void fetchInfoInBackground(AVIMConversationCallback callback) {
        call(false, callback, new Call() {
            public AVIMException run(ConversationStore.Record r) {
                return null;
            }
        });
    }

    /** Adds this client; the other members get onMemberJoined([me], me). */
    public void join(AVIMConversationCallback callback) {
        call(false, callback, new Call() {
            public AVIMException run(ConversationStore.Record r) {
                String me = client.getClientId();
                if (!r.members.contains(me)) {
                    r.members.add(me);
                    r.updatedAt = ConversationStore.now();
                    for (String m : new ArrayList<String>(r.members))
                        if (!m.equals(me))
                            tell(m, r, JOINED, Collections.singletonList(me), me);
                }
                return null;
            }
        });
    }

    /** Removes this client; the remaining members get onMemberLeft([me], me). */
    public void quit(AVIMConversationCallback callback) {
        call(false, callback, new Call() {
            public AVIMException run(ConversationStore.Record r) {
                String me = client.getClientId();
                if (r.members.remove(me)) {
                    r.updatedAt = ConversationStore.now();
                    for (String m : new ArrayList<String>(r.members))
                        tell(m, r, LEFT, Collections.singletonList(me), me);
                }
                return null;
            }
        });
    }

    /**
     * Removes the given members; each removed one gets onKicked(me), the remaining members (me
     * among them) onMemberLeft(removed, me).
     */
    public void kickMembers(final List<String> kicked, AVIMConversationCallback callback) {
        call(true, callback, new Call() {
            public AVIMException run(ConversationStore.Record r) {
                String me = client.getClientId();
                List<String> removed = new ArrayList<String>();
                for (String m : kicked)
                    if (r.members.remove(m))
                        removed.add(m);
                if (removed.isEmpty())
                    return null;
                r.updatedAt = ConversationStore.now();
                for (String m : removed)
                    tell(m, r, KICKED, null, me);
                for (String m : new ArrayList<String>(r.members))
                    tell(m, r, LEFT, removed, me);
                return null;
            }
        });
    }

    /**
     * Sends the message (any flag; the callback may be null): the server stamps its id, sender,
     * conversation and time before the sender's callback and keeps it in the conversation's
     * history, then hands it to every other member.
     */
    public void sendMessage(final AVIMMessage message, int flag, AVIMConversationCallback callback) {
        // The flag is ignored: every message is stamped, kept in the history and forwarded alike,
        // whereas LeanCloud's SDK reads it to send transient messages, which the server does not
        // store, or to ask for a delivery receipt.
        call(true, callback, new Call() {
            public AVIMException run(ConversationStore.Record r) {
                message.messageId = ConversationStore.newId(22);
                message.from = client.getClientId();
                message.conversationId = conversationId;
                message.timestamp = r.lastMessageAt = ConversationStore.now();
                r.chatCount++;
                ConversationStore.record(r, message);
                final AVIMMessage sent = message.copy();
                final List<String> receivers = new ArrayList<String>(r.members);
                receivers.remove(client.getClientId());
                // Delivered after the sender's callback, as the server acks before it forwards.
                ConversationStore.post(new Runnable() {
                    public void run() {
                        for (String m : receivers)
                            AVIMMessageManager.deliver(m, sent);
                    }
                });
                return null;
            }
        });
    }

    /**
     * Tells the open client of member m, later on the main looper, of an event in conversation r,
     * if an event handler is set.
     */
    static void tell(final String m, final ConversationStore.Record r, final int kind, List<String> who,
            final String by) {
        final List<String> list = who == null ? null : new ArrayList<String>(who);
        ConversationStore.post(new Runnable() {
            public void run() {
                AVIMConversationEventHandler handler = AVIMMessageManager.eventHandler;
                AVIMClient c = AVIMClient.openClient(m);
                if (handler == null || c == null)
                    return;
                AVIMConversation conv = c.getConversation(r.id);
                conv.refresh(r);
                if (kind == INVITED)
                    handler.onInvited(c, conv, by);
                else if (kind == KICKED)
                    handler.onKicked(c, conv, by);
                else if (kind == JOINED)
                    handler.onMemberJoined(c, conv, list, by);
                else
                    handler.onMemberLeft(c, conv, list, by);
            }
        });
    }
}
