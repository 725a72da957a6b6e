/*
 * Opens a coupon page in WebActivity when a coupon row in ShopPageActivity is tapped. The page URL
 * is built from the server coupon base, the coupon id, the current location, the session token
 * and, on Wi-Fi, the access point's BSSID. A share bundle is attached for the web screen to use.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.seltavio.daboo.im.entity.CouponMessageEntity;
import com.seltavio.daboo.ui.ItemClickListener;
import com.seltavio.daboo.utils.ServerUrls;

/**
 * @ClassName: CouponClickListener
 * @Description: 打开调分享优惠券的代码实现
 */
class CouponClickListener implements ItemClickListener {
    CouponClickListener(ShopPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, Object object, int pos) {
        CouponMessageEntity coupon = (CouponMessageEntity) activity.adapter.getItem(pos);
        // Both the coupon and the location are required because the query carries latitude,
        // longitude and city. A tap before a location is known does nothing.
        if (coupon != null && activity.location != null) {

            Intent intent = new Intent(activity.globalContext, WebActivity.class);
            StringBuffer sb = new StringBuffer(ServerUrls.couponUrl);

            sb.append(coupon.getId())
                    .append("?lat=" + activity.location.getLatitude())
                    .append("&lng=" + activity.location.getLongitude())
                    .append("&city=" + activity.location.getCity())
                    .append("&t=" + activity.session.getToKen())
                    .append("&c=YOUR_CLIENT_ID");

            // The rmac parameter is added only when Wi-Fi is connected and WifiInfo is available.
            // Otherwise the URL ends at the client parameter.
            if (activity.isWifiConnected() && activity.getWifiInfo() != null) {
                sb.append("&rmac=" + activity.getWifiInfo().getBSSID());
            }

            intent.setData(Uri.parse(sb.toString()));
            
            Bundle share = new Bundle();
            share.putString("type", "red_packet_share");
            share.putString("share_content", coupon.getTittle());
            
            // Shop title and logo are left out of the share bundle until the shop details have
            // been loaded.
            if (activity.shopBean != null) {
                share.putString("title", activity.shopBean.getBusinessName());
                share.putString("share_image_url", activity.shopBean.getLogoUrl());
            }

            intent.putExtra("share_bundle", share);
            activity.startActivity(intent);
        }
    }

    final ShopPageActivity activity;
}
