// Part of the stand-in for the LeanCloud Android SDK (com.avos.avoscloud.im.v2), not a vendor
// class: the in-process "server" side of IM. It keeps every conversation (id, creator, members,
// attributes with their Java types, times, message count) for all clients of this process and
// runs the server's answers on the main looper, where the SDK delivers its callbacks.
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
