package com.seltavio.daboo.activity;

import android.widget.TextView;

/**
 * Caches the label view of one ClassificationAdapter row and keeps a reference to that adapter.
 */
class ListItemHolder {

    TextView label;
    final ClassificationAdapter owner;

    ListItemHolder(ClassificationAdapter adapter) {
        owner = adapter;
    }
}
