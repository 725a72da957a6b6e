/*
 * Groups values under keys, with each key's list created on its first addValue. getValues returns
 * an empty list for an unknown key, so callers need no null check.
 */
package com.seltavio.daboo.wifi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class AccessPointMultiMap<K, V> {
    final WifiLayer layer;
    private HashMap<K, List<V>> map;

    AccessPointMultiMap(WifiLayer wifiLayer) {
        this.layer = wifiLayer;
        this.map = new HashMap<>();
    }

    List<V> getValues(K k) {
        List<V> list = this.map.get(k);
        // Collections.emptyList() is immutable, so callers must not add to the result for an
        // absent key.
        return list == null ? Collections.emptyList() : list;
    }

    void addValue(K k, V v) {
        List<V> list = this.map.get(k);
        if (list == null) {
            // The new list is stored in the map before the add, so later calls append to the same
            // list.
            list = new ArrayList<>(3);
            this.map.put(k, list);
        }
        list.add(v);
    }
}
