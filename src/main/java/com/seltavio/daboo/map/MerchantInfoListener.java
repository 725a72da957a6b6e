/*
 * Opens a screen when a merchant or coupon info window is clicked. A merchant opens WebActivity
 * with its target parsed as the intent data. A coupon opens MessageDetailsActivity with its base
 * id under "coupon_base_id". Both values come from the marker extras read in
 * MapController.onMarkerClick.
 */
package com.seltavio.daboo.map;

import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.seltavio.daboo.activity.MessageDetailsActivity;
import com.seltavio.daboo.activity.WebActivity;
import com.seltavio.daboo.entity.CouponBean;
import com.seltavio.daboo.entity.Merchant;

class MerchantInfoListener implements OnInfoWindowClickListener {
    final MapController owner;

    private final Merchant merchant;
    private final CouponBean coupon;

    MerchantInfoListener(MapController owner, Merchant merchant,CouponBean coupon) {
        this.owner = owner;
        this.merchant = merchant;
        this.coupon = coupon;
    }

    @Override
    public void onInfoWindowClick() {
        // The merchant wins when both are set, matching onMarkerClick. With neither set, the click
        // does nothing.
        if(merchant!=null){
            Intent intent=new Intent(owner.activity, WebActivity.class);
            intent.setData(Uri.parse(merchant.getTarget()));
            owner.activity.startActivity(intent);
        }else if(coupon!=null){
            Intent intent=new Intent(owner.activity, MessageDetailsActivity.class);
            intent.putExtra("coupon_base_id", coupon.getBaseId());
            owner.activity.startActivity(intent);
        }
    }
}
