/*
 * Steps back one coupon in the activity's coupon list, wrapping from the first coupon to the last,
 * and opens it through viewCoupon.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

import com.seltavio.daboo.im.entity.CouponMessageEntity;

class CouponPrevClickListener implements View.OnClickListener {
    final GroupchatActivity activity;

    CouponPrevClickListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.couponMessagess != null && activity.couponMessagess.size() > 0) {
            // Adding the size before the modulo keeps the index non-negative: position 0 of 3
            // gives 0-1+3=2, so it wraps to the last coupon.
            int cur = activity.couponDiaplayPosition - 1 + activity.couponMessagess.size();
            cur = cur % activity.couponMessagess.size();
            CouponMessageEntity couponMessageEntity = activity.couponMessagess.get(cur);
            if (couponMessageEntity != null) {
                activity.viewCoupon(couponMessageEntity.getId(), couponMessageEntity.getTittle());
            }
        }
    }
}
