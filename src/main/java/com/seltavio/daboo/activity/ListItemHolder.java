package com.seltavio.daboo.activity;

import android.widget.TextView;

/**
 * Caches the label view of one LabelListAdapter row and keeps a reference to that adapter.
 */
class ListItemHolder {

    TextView label;
    final LabelListAdapter owner;

    ListItemHolder(LabelListAdapter adapter) {
        owner = adapter;
    }
}
