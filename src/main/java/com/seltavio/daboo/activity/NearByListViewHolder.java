/*
 * Holds one nearby row's child views, found once at inflation and stored as the row's tag so
 * NearByListAdapter can rebind without new lookups.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class NearByListViewHolder {
    CircleImageView       avatarView;
    TextView              nameText;
    ImageView             sexIcon;
    TextView              ageText;
    TextView              distanceText;
    TextView              signatureText;
    View                  labelView;
    final NearByListAdapter adapter;

    NearByListViewHolder(NearByListAdapter adapter) {
        this.adapter = adapter;
    }
}
