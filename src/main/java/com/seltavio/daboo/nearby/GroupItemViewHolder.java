package com.seltavio.daboo.nearby;

import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

/**
 * Keeps a row's child views on the row's tag, so recycled rows skip the findViewById lookups.
 */
class GroupItemViewHolder {
    final NearbyGroupAdapter adapter;
    CircleImageView icon;
    TextView nameText;
    TextView titleText;
    TextView distanceText;
    TextView peopleText;
    TextView talkText;
    ImageView redDot;

    GroupItemViewHolder(NearbyGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
