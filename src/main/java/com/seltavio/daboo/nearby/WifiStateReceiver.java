/*
 * Routes broadcasts to MainShopFragment by comparing the action against each case in order, and
 * the first match wins. Wi-Fi, supplicant and network changes become onWifiStateChanged and
 * updateNetworkState calls, and a connectivity change refreshes the Wi-Fi state. The app's own
 * actions reload attention ids, the connected access point's shop, chat or coupons, or show a shop
 * passed in the intent.
 */
package com.seltavio.daboo.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.seltavio.daboo.entity.WifiShopBean;

/**
 * One receiver for Wi-Fi, supplicant and connectivity broadcasts, plus the app's own attention,
 * params, position, shop-message, coupon and shop-view actions. All of them are forwarded to the fragment.
 */
class WifiStateReceiver extends BroadcastReceiver {
  final MainShopFragment fragment;

  WifiStateReceiver(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // A missing extra is read as WIFI_STATE_UNKNOWN.
    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
      fragment.onWifiStateChanged(intent
          .getIntExtra(
              WifiManager.EXTRA_WIFI_STATE,
              WifiManager.WIFI_STATE_UNKNOWN));
    } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION
        .equals(action)) {
      // The supplicant state is mapped to a detailed network state. The false flag sets this path
      // apart from the network-state path below, which passes true.
      fragment.updateNetworkState(WifiInfo
          .getDetailedStateOf((SupplicantState) intent
              .getParcelableExtra(WifiManager.EXTRA_NEW_STATE)),
          false);
    } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION
        .equals(action)) {
      fragment.updateNetworkState(((NetworkInfo) intent
          .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO))
          .getDetailedState(), true);
    } else if (action
        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      fragment.refreshWifiState();
    } else if (action.equals("action_attention_success")) {
      fragment.attentionShop();
    } else if (action.equals("action_update_params")) {
      // The id set is emptied first, so after loadAttentionIds it holds only what that load adds.
      fragment.attentionIds.clear();
      fragment.loadAttentionIds();
    } else if ("back_my_position".equals(action)) {
      // Same as the back-to-my-position bar: the shop of the connected access point again.
      fragment.loadShopByMac(fragment.currentBssid);
      fragment.closeDrawer();
    } else if ("action_update_shop_msg".equals(action)) {
      // Chat and coupon refreshes need a current shop and are skipped without one.
      if (fragment.currentShop != null) {
        fragment.loadShopChat(fragment.currentShop.getGroupID());
      }
    } else if ("android.intent.action.coupon_receive".equals(action)) {
      if (fragment.currentShop != null) {
        fragment.loadShopCoupons(fragment.currentShop.getBusinessId());
      }
    } else if ("update_shop_view".equals(action)) {
      fragment.closeDrawer();
      WifiShopBean dbBusinessInfo = intent
          .getParcelableExtra("shop_bean");
      if (dbBusinessInfo != null) {
        // A shop whose business name equals the current business name is marked "0" before it is
        // shown. The drawer closes even when no shop bean is attached.
        if (!TextUtils
            .isEmpty(fragment.currentBusinessName)
            && fragment.currentBusinessName
                .equals(dbBusinessInfo
                    .getBusinessName())) {
          dbBusinessInfo.setIsRecomment("0");
        }
        fragment.updateShopView(dbBusinessInfo);
      }
    } else if (action
        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      fragment.refreshWifiState();
    }
  }
}
