package com.seltavio.daboo.adapter;

import com.seltavio.daboo.im.entity.ContactItem;

import java.util.Comparator;

/**
 * Orders contacts by their state string, ignoring case. A null state on either side throws.
 */
class StateComparator implements Comparator<Object> {

    final ContactAdapter2 adapter;

    StateComparator(ContactAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((ContactItem) lhs).getState().compareToIgnoreCase(((ContactItem) rhs).getState());
    }
}
