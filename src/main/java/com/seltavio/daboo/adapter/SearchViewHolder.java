/*
 * Keeps the avatar, name and clickable item views of one search result row so they are found once
 * per inflated view.
 */
package com.seltavio.daboo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SearchViewHolder {
    TextView nameView;
    ImageView avatarView;
    View itemView;

    final SearchSectionAdapter adapter;

    SearchViewHolder(SearchSectionAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
