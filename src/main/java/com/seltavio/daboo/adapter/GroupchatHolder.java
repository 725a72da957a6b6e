/*
 * Caches the name, round avatar and container views of one group chat row, with its
 * GroupchatListAdapter.
 */
package com.seltavio.daboo.adapter;

import android.view.View;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class GroupchatHolder {

    TextView name;

    CircleImageView avatar;

    View container;

    final GroupchatListAdapter adapter;

    GroupchatHolder(GroupchatListAdapter adapter) {
        this.adapter = adapter;
    }
}
