/*
 * Opens the tapped coupon in a web page through the global context, attaching share details so
 * that the page is shared as a red packet.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.CouponEntity;

class NearbyTicketItemClickListener implements AdapterView.OnItemClickListener {

    final NearbyTicketListActivity activity;

    NearbyTicketItemClickListener(NearbyTicketListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponEntity couponEntity = (CouponEntity) parent.getAdapter().getItem(position);
        // Rows with no coupon, or with a null or empty id, are ignored.
        if (couponEntity != null && couponEntity.getId() != null
                && !"".equals(couponEntity.getId())) {
            // The bundle carries the share type, the coupon title as the share text, the business
            // name as the title and the logo as the share image.
            Bundle bundle = new Bundle();
            bundle.putString("type", "red_packet_share");
            bundle.putString("share_content", couponEntity.getTittle());
            bundle.putString("title", couponEntity.getbName());
            bundle.putString("share_image_url", couponEntity.getLogUrl());
            GlobalContext.getInstance().openWebWithLocation(activity, couponEntity.getId(), bundle);
        }
    }
}
