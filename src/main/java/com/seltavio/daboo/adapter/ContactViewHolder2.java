package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 电话本列表项holder
 */
class ContactViewHolder2 {
    /**
     * Cached row views, stored as the row's tag so recycled rows skip findViewById.
     */
    TextView nameView;
    TextView optionView;
    ImageView addIconView;
    ImageView avatarView;

    final ContactSectionAdapter adapter;

    ContactViewHolder2(ContactSectionAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
