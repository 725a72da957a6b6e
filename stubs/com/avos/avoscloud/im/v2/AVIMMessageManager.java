// Stand-in for com.avos.avoscloud.im.v2.AVIMMessageManager of the LeanCloud Android SDK (IM v2):
// the process-wide message handler and conversation event handler. Messages for a client that is
// not open (or before a handler is registered) wait and are handed over once it is.
package com.avos.avoscloud.im.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMMessageManager {
    private static AVIMMessageHandler messageHandler;
    static AVIMConversationEventHandler eventHandler;
    private static final Map<String, List<AVIMMessage>> waiting = new HashMap<String, List<AVIMMessage>>();

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        messageHandler = handler;
        for (AVIMClient client : AVIMClient.openClients())
            handOver(client);
    }

    public static void setConversationEventHandler(AVIMConversationEventHandler handler) {
        eventHandler = handler;
    }

    /** Called on the main looper for every receiver of a sent message. */
    static void deliver(String clientId, AVIMMessage message) {
        synchronized (waiting) {
            List<AVIMMessage> list = waiting.get(clientId);
            if (list == null)
                waiting.put(clientId, list = new ArrayList<AVIMMessage>());
            list.add(message.copy());
        }
        AVIMClient client = AVIMClient.openClient(clientId);
        if (client != null)
            handOver(client);
    }

    /** Hands the waiting messages of an open client to the handler, oldest first. */
    static void handOver(AVIMClient client) {
        AVIMMessageHandler handler = messageHandler;
        if (handler == null || !client.isOpen())
            return;
        List<AVIMMessage> list;
        synchronized (waiting) {
            list = waiting.remove(client.getClientId());
        }
        if (list == null)
            return;
        for (AVIMMessage m : list) {
            ConversationStore.Record r = ConversationStore.get(m.conversationId);
            AVIMConversation conv = client.getConversation(m.conversationId);
            if (r != null)
                conv.refresh(r);
            handler.onMessage(m, conv, client);
        }
    }
}
