/*
 * When a shop row is tapped, sends a broadcast with action "update_shop_view" that carries the
 * WifiShopBean under "shop_bean", then finishes the shop screen. A position for which getItem
 * returns null does nothing.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.WifiShopBean;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final NearByShopChatActivity shopActivity;

    ShopItemClickListener(NearByShopChatActivity activity) {
        shopActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id) {

        WifiShopBean shop = (WifiShopBean) shopActivity.adapter.getItem(position);
        if (shop != null) {
            Intent intent = new Intent("update_shop_view");
            intent.putExtra("shop_bean", shop);
            shopActivity.sendBroadcast(intent);
            shopActivity.finish();
        }
    }
}
