/*
 * Handles a tap on a nearby store row by broadcasting the chosen shop under the update_shop_view
 * action, then closing the list screen.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.WifiShopBean;

class NearByStoreItemClickListener implements AdapterView.OnItemClickListener {

    final NearByStoreChatActivity activity;

    NearByStoreItemClickListener(NearByStoreChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        WifiShopBean shopBean = (WifiShopBean) activity.shopAdapter.getItem(position);
        // Positions for which the adapter returns no shop bean are ignored, so nothing is
        // broadcast and the screen stays open.
        if (shopBean != null) {
            Intent shopResult = new Intent("update_shop_view");
            shopResult.putExtra("shop_bean", shopBean);
            activity.sendBroadcast(shopResult);
            activity.finish();
        }
    }
}
