package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for one shop row, stored as the row view's tag.
 */
class WifiShopHolder {
    TextView name;
TextView distance;
ImageView couponIcon;
final WifiShopAdapter2 adapter;

WifiShopHolder(WifiShopAdapter2 adapter) {
        this.adapter = adapter;
        }
        }
