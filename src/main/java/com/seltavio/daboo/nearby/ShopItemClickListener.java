/*
 * Handles a tap on a shop in the drawer list. The tapped row either triggers a full load by
 * business id or is shown directly, and in both cases the drawer closes afterwards.
 */
package com.seltavio.daboo.nearby;

import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.entity.WifiShopBean;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
  final MainShopFragment fragment;

  ShopItemClickListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    WifiShopBean item = (WifiShopBean) fragment.shopAdapter
        .getItem(position);
    if (item != null) {
      // Rows marked "1", as AttentionShopListCallback marks them, are fetched in full by id. Other rows
      // are shown as they are.
      if (item.getIsAttentionShop().equals("1")) {
        // The shop being replaced is marked "-1" before the new one loads.
        if (fragment.currentShop != null) {
          fragment.currentShop.setIsRecomment("-1");
        }
        fragment.loadBusinessInfo(item.getBusinessId());
      } else {
        // A row shown directly is marked "-1" first.
        item.setIsRecomment("-1");
        fragment.updateShopView(item);
      }
      fragment.drawerLayout.closeDrawers();
    }
  }
}
