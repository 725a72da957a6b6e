/*
 * Caches the name, distance and coupon icon views of one shop row for NearbyShopAdapter.
 */
package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WifiShopHolder {
    TextView name;
TextView distance;
ImageView couponIcon;
final NearbyShopAdapter adapter;

WifiShopHolder(NearbyShopAdapter adapter) {
        this.adapter = adapter;
        }
        }
