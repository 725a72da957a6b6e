// Stand-in for com.avos.avoscloud.im.v2.AVIMClient of the LeanCloud Android SDK (IM v2): one
// client per client id in this process, open or closed. It works on the in-process
// ConversationStore; a client that is not open gets an AVIMException from every server call.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {
    static final int ERROR_NOT_OPEN = 4001;
    private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

    private final String clientId;
    private volatile boolean open;
    private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static AVIMClient getInstance(String clientId) {
        synchronized (clients) {
            AVIMClient client = clients.get(clientId);
            if (client == null)
                clients.put(clientId, client = new AVIMClient(clientId));
            return client;
        }
    }

    static List<AVIMClient> openClients() {
        List<AVIMClient> result = new ArrayList<AVIMClient>();
        synchronized (clients) {
            for (AVIMClient c : clients.values())
                if (c.open)
                    result.add(c);
        }
        return result;
    }

    /** The open client with this id, or null. */
    static AVIMClient openClient(String clientId) {
        synchronized (clients) {
            AVIMClient c = clients.get(clientId);
            return c != null && c.open ? c : null;
        }
    }

    public String getClientId() {
        return clientId;
    }

    boolean isOpen() {
        return open;
    }

    AVIMException notOpen() {
        return open ? null : new AVIMException(ERROR_NOT_OPEN, "client " + clientId + " is not open");
    }

    /**
     * Unlike the SDK, which logs in to the server and can fail, opening always succeeds: the flag
     * is set, the callback gets a null error, and AVIMMessageManager.handOver is called after it.
     */
    public void open(final AVIMClientCallback callback) {
        ConversationStore.post(new Runnable() {
            public void run() {
                open = true;
                if (callback != null)
                    callback.done(AVIMClient.this, null);
                AVIMMessageManager.handOver(AVIMClient.this);
            }
        });
    }

    /**
     * Closing likewise never fails and involves no server.
     */
    public void close(final AVIMClientCallback callback) {
        ConversationStore.post(new Runnable() {
            public void run() {
                open = false;
                if (callback != null)
                    callback.done(AVIMClient.this, null);
            }
        });
    }

    /**
     * Creates a conversation of these members (this client is added when missing) with these
     * attributes; this client is its creator. The other members are told through onInvited.
     */
    public void createConversation(final List<String> members, final Map<String, Object> attributes,
            final AVIMConversationCreatedCallback callback) {
        ConversationStore.post(new Runnable() {
            public void run() {
                AVIMException e = notOpen();
                if (e != null) {
                    callback.done(null, e);
                    return;
                }
                // The SDK creates this on the server; here the in-process store makes the record,
                // and invitations reach the other members through AVIMConversation.tell.
                ConversationStore.Record r = ConversationStore.create(clientId, members, attributes);
                AVIMConversation conv = getConversation(r.id);
                conv.refresh(r);
                callback.done(conv, null);
                for (String m : r.members)
                    if (!m.equals(clientId))
                        AVIMConversation.tell(m, r, AVIMConversation.INVITED, null, clientId);
            }
        });
    }

    /**
     * This client's local object for the conversation, never null. It holds what the server had
     * when it was made or last refreshed; for an unknown id it is empty (no members, no
     * attributes).
     */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation conv = conversations.get(conversationId);
            if (conv == null) {
                conversations.put(conversationId, conv = new AVIMConversation(this, conversationId));
                ConversationStore.Record r = ConversationStore.get(conversationId);
                if (r != null)
                    conv.refresh(r);
            }
            return conv;
        }
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }
}
