// Part of the stand-in for the LeanCloud Android SDK (com.avos.avoscloud.im.v2), not a vendor
// class: the in-process "server" side of IM. It keeps every conversation (id, creator, members,
// attributes with their Java types, times, message count) for all clients of this process and
// runs the server's answers on the main looper, where the SDK delivers its callbacks. An app's own
// server reaches it as it would LeanCloud's REST API: it creates conversations with ids of its
// choosing (ensure) and reads a conversation's row and its message history.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ConversationStore {
    static final class Record {
        String id;
        String creator;
        List<String> members = new ArrayList<String>();
        Map<String, Object> attributes = new HashMap<String, Object>();
        long createdAt;
        long updatedAt;
        long lastMessageAt;
        int chatCount;
        List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
    }

    private static final Map<String, Record> conversations = new LinkedHashMap<String, Record>();
    private static long lastTime;

    private ConversationStore() {
    }

    /** Server time in ms, strictly increasing, so stamps never tie. */
    static synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String newId(int length) {
        return UUID.randomUUID().toString().replace("-", "").substring(0, length);
    }

    static synchronized Record create(String creator, List<String> members, Map<String, Object> attributes) {
        Record r = new Record();
        r.id = newId(24);
        r.creator = creator;
        for (String m : members)
            if (!r.members.contains(m))
                r.members.add(m);
        if (!r.members.contains(creator))
            r.members.add(creator);
        if (attributes != null)
            r.attributes.putAll(attributes);
        r.createdAt = r.updatedAt = now();
        conversations.put(r.id, r);
        return r;
    }

    /**
     * A conversation made by a server, with the id it gives, unless one with that id exists: the
     * creator (none when empty) is its first member.
     */
    public static synchronized void ensure(String id, String creator, Map<String, Object> attributes) {
        if (conversations.containsKey(id))
            return;
        Record r = new Record();
        r.id = id;
        r.creator = creator;
        if (creator != null && creator.length() > 0)
            r.members.add(creator);
        r.attributes.putAll(attributes);
        r.createdAt = r.updatedAt = now();
        conversations.put(id, r);
    }

    /** Keeps a sent message in the conversation's history. */
    static void record(Record r, AVIMMessage m) {
        Map<String, Object> entry = new HashMap<String, Object>();
        entry.put("msgId", m.messageId);
        entry.put("from", m.from);
        entry.put("data", m.content);
        entry.put("timestamp", m.timestamp);
        r.history.add(entry);
    }

    /**
     * The messages sent in the conversation, oldest first, each with msgId, from, data (the
     * content) and timestamp; empty when there is no such conversation.
     */
    public static synchronized List<Map<String, Object>> history(String id) {
        Record r = get(id);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        if (r != null)
            for (Map<String, Object> entry : r.history)
                list.add(new HashMap<String, Object>(entry));
        return list;
    }

    static synchronized Record get(String id) {
        return id == null ? null : conversations.get(id);
    }

    static synchronized List<Record> all() {
        return new ArrayList<Record>(conversations.values());
    }

    /**
     * The conversation as a storage row of class "_Conversation" (objectId, c creator, m members,
     * attr, chatCount = messages sent in it), or null when there is none with this id.
     */
    public static synchronized Map<String, Object> row(String id) {
        Record r = get(id);
        if (r == null)
            return null;
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("objectId", r.id);
        row.put("c", r.creator);
        row.put("m", new ArrayList<String>(r.members));
        row.put("attr", new HashMap<String, Object>(r.attributes));
        row.put("chatCount", r.chatCount);
        return row;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
