/*
 * Holds the avatar, name and container views of one ContactListSectionAdapter row, along with a
 * reference back to that adapter.
 */
package com.seltavio.daboo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
    ImageView avatar;
    TextView name;
    View container;
    final ContactListSectionAdapter owner;

    ContactViewHolder(ContactListSectionAdapter owner) {
        this.owner = owner;
    }
}
