/*
 * Orders ContactItem objects by their state strings, alphabetically and ignoring case; both
 * arguments must be ContactItem instances.
 */
package com.seltavio.daboo.adapter;

import com.seltavio.daboo.im.entity.ContactItem;

import java.util.Comparator;

class StateComparator implements Comparator<Object> {

    final PhoneContactAdapter adapter;

    StateComparator(PhoneContactAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((ContactItem) lhs).getState().compareToIgnoreCase(((ContactItem) rhs).getState());
    }
}
