/*
 * Caches the child views of one coupon row so that NearbyTicketAdapter can bind recycled rows
 * without repeating the findViewById lookups; the adapter fills these fields once per inflation.
 */
package com.seltavio.daboo.activity;

import android.widget.TextView;

import com.seltavio.daboo.oddjobsgroup.ui.CircleImageView;

class NearbyTicketViewHolder {

    final NearbyTicketAdapter owner;

    CircleImageView iconImage;
    TextView nameText;
    TextView titleText;
    TextView typeText;
    TextView distanceText;
    TextView pickedNum;

    NearbyTicketViewHolder(NearbyTicketAdapter owner) {
        this.owner = owner;
    }
}
