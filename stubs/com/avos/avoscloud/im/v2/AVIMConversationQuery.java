// Stand-in for com.avos.avoscloud.im.v2.AVIMConversationQuery of the LeanCloud Android SDK (IM v2):
// a query over the in-process ConversationStore. Keys: "objectId", "c" (creator) and
// "attr.NAME" (an attribute; numbers match by value); withMembers keeps the conversations that
// contain all the given members; orderByDescending knows "updatedAt", "createdAt" and "lm".
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private final List<String> members = new ArrayList<String>();
    private final Map<String, Object> equals = new HashMap<String, Object>();
    private String descendingKey;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery withMembers(List<String> members) {
        this.members.addAll(members);
        return this;
    }

    public AVIMConversationQuery whereEqualTo(String key, Object value) {
        equals.put(key, value);
        return this;
    }

    public AVIMConversationQuery orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    /**
     * Any key other than these reads as null here, so whereEqualTo on it matches only a null
     * value, while LeanCloud's server compares the stored field of that name.
     */
    private static Object field(ConversationStore.Record r, String key) {
        if ("objectId".equals(key))
            return r.id;
        if ("c".equals(key))
            return r.creator;
        if (key.startsWith("attr."))
            return r.attributes.get(key.substring(5));
        return null;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        return a == null ? b == null : a.equals(b);
    }

    private static long time(ConversationStore.Record r, String key) {
        if ("createdAt".equals(key))
            return r.createdAt;
        if ("lm".equals(key))
            return r.lastMessageAt;
        return r.updatedAt;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        // Every matching conversation is returned, with no limit, unlike LeanCloud's query, which
        // returns 10 unless a limit is set.
        ConversationStore.post(new Runnable() {
            public void run() {
                AVIMException e = client.notOpen();
                if (e != null) {
                    callback.done(null, e);
                    return;
                }
                List<ConversationStore.Record> found = new ArrayList<ConversationStore.Record>();
                synchronized (ConversationStore.class) {
                    for (ConversationStore.Record r : ConversationStore.all()) {
                        boolean match = r.members.containsAll(members);
                        for (Map.Entry<String, Object> eq : equals.entrySet())
                            match &= same(field(r, eq.getKey()), eq.getValue());
                        if (match)
                            found.add(r);
                    }
                }
                if (descendingKey != null)
                    Collections.sort(found, new Comparator<ConversationStore.Record>() {
                        public int compare(ConversationStore.Record a, ConversationStore.Record b) {
                            return Long.compare(time(b, descendingKey), time(a, descendingKey));
                        }
                    });
                List<AVIMConversation> result = new ArrayList<AVIMConversation>();
                for (ConversationStore.Record r : found) {
                    AVIMConversation conv = client.getConversation(r.id);
                    conv.refresh(r);
                    result.add(conv);
                }
                callback.done(result, null);
            }
        });
    }
}
