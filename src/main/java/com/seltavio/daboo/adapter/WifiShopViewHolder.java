/*
 * Caches the views of one Wi-Fi shop row and is kept as the row's tag. getView shows each of the
 * three icons only when the matching shop field equals "1".
 */
package com.seltavio.daboo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WifiShopViewHolder {
    TextView groupName;
    TextView peopleNum;
    TextView distance;
    /**
     * 是否显示优惠
     */
    ImageView preferentialIcon;
    /**
     * 是否显示礼物
     */
    ImageView giftIcon;
    /**
     * 是否显示折扣
     */
    ImageView discountIcon;
    final WifiShopAdapter adapter;

    WifiShopViewHolder(WifiShopAdapter adapter) {
        this.adapter = adapter;
    }
}
