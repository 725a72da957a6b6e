/*
 * Opens the tapped coupon in WebActivity as a shareable page. The URL is the coupon base URL plus
 * the coupon id, followed by query parameters for latitude, longitude, city, session token and
 * client key. A share bundle carries the coupon title and the current shop's details.
 */
package com.seltavio.daboo.nearby;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.ui.ItemClickListener;
import com.seltavio.daboo.utils.ServerUrls;

class CouponShareClickListener implements ItemClickListener {
  final MainShopFragment fragment;

  CouponShareClickListener(MainShopFragment mainShopFragment) {
    fragment = mainShopFragment;
  }

  @Override
  public void onItemClick(View itemView, Object itemFunction,
      int position) {
    CouponMessageEntity item = (CouponMessageEntity) fragment.couponAdapter
        .getItem(position);
    // Nothing opens when the adapter returns null for the position.
    if (item != null) {
      Intent intent = new Intent(fragment.getActivity(),
          WebActivity.class);
      StringBuffer stringBuffer = new StringBuffer(
          ServerUrls.couponUrl);
      stringBuffer.append(item.getId())
          .append("?lat=" + fragment.location.getLatitude())
          .append("&lng=" + fragment.location.getLongitude())
          .append("&city=" + fragment.location.getCity())
          .append("&t=" + fragment.session.getToKen())
          .append("&c=YOUR_CLIENT_KEY");
      // The access point's BSSID is appended as rmac only when Wi-Fi is connected and wifi info is
      // available.
      if (fragment.isWifiConnected()
          && fragment.getWifiInfo() != null) {
        stringBuffer.append("&rmac="
            + fragment.getWifiInfo().getBSSID());
      }
      intent.setData(Uri.parse(stringBuffer.toString()));
      Bundle bundle = new Bundle();
      bundle.putString("type", "red_packet_share");
      bundle.putString("share_content", item.getTittle());
      // Without a current shop, the bundle carries only type and share_content, with no title or
      // image URL.
      if (fragment.currentShop != null) {
        bundle.putString("title",
            fragment.currentShop.getBusinessName());
        bundle.putString("share_image_url",
            fragment.currentShop.getLogoUrl());
      }
      intent.putExtra("share_bundle", bundle);
      fragment.startActivity(intent);
    }
  }
}
