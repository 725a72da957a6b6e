/*
 * Holds one shop row's name, member count, distance and three offer-icon views, found once and
 * stored as the row tag by ShopListAdapter.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ShopViewHolder {

    TextView                nameText;
    TextView                peopleNumText;
    TextView                distanceText;
    ImageView               preferentialIcon;
    ImageView               giftIcon;
    ImageView               discountIcon;
    final ShopListAdapter adapter;

    ShopViewHolder(ShopListAdapter adapter) {
        this.adapter = adapter;
    }
}
