/*
 * Holder for the views of one phone-book row, created by ContactSectionAdapter and kept as the
 * row's tag.
 */
package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 电话本列表项holder
 */
class PhoneContactViewHolder {
    /**
     * Cached row views, stored as the row's tag so recycled rows skip findViewById.
     */
    TextView nameView;
    TextView optionView;
    ImageView addIconView;
    ImageView avatarView;

    /**
     * Back-reference to the section adapter that creates the holder.
     */
    final ContactSectionAdapter adapter;

    PhoneContactViewHolder(ContactSectionAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
