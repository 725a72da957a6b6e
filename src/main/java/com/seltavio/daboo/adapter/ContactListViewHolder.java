/*
 * Caches the avatar, name and row views of one ContactAdapter row; it is kept as the row's tag so
 * recycled rows skip lookups.
 */
package com.seltavio.daboo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ContactListViewHolder {
    ImageView iconView;
    TextView nameView;
    View rowView;
    final ContactAdapter adapter;

    ContactListViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }
}
