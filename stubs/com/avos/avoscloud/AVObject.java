// Stand-in for com.avos.avoscloud.AVObject of the LeanCloud Android SDK: an object of fields.
package com.avos.avoscloud;

import java.util.HashMap;
import java.util.Map;

public class AVObject {
    final Map<String, Object> fields = new HashMap<String, Object>();

    public void put(String key, Object value) {
        synchronized (fields) {
            fields.put(key, value);
        }
    }

    public Object get(String key) {
        synchronized (fields) {
            return fields.get(key);
        }
    }

    /** 0 when the field is absent or not a number. */
    public int getInt(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
