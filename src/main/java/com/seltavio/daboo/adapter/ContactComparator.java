/*
 * Orders contacts by the pinyin initials of their display names, ignoring case; sortContacts in
 * ContactListAdapter hands it to Collections.sort.
 */
package com.seltavio.daboo.adapter;

import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.utils.PinyinUtils;

import java.util.Comparator;

class ContactComparator implements Comparator<Object> {

    final ContactListAdapter adapter;

    ContactComparator(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both items are cast to ContactEntity, so any other type throws ClassCastException.
        String t1 = ((ContactEntity) o1).getDisplayName();
        String t2 = ((ContactEntity) o2).getDisplayName();
        String firstLetters1 = PinyinUtils.getFirstLetters(t1);
        String firstLetters2 = PinyinUtils.getFirstLetters(t2);

        return firstLetters1.compareToIgnoreCase(firstLetters2);
    }

}
