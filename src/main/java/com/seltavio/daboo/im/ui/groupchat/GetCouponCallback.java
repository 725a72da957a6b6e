/*
 * Handles the result of claiming a coupon whose id is known. On status 200 it shows the coupon
 * menu for that id, sends a transient coupon text and reloads the coupons, with no success toast.
 * On failure it shows the server's message, or coupon_get_failure when that message is empty.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class GetCouponCallback implements HttpResponseForNetCallBack {

    final GroupchatActivity activity;
    /**
     * Captured when the request is made, so the success path can pass it to showGetCouponMunu.
     */
    private final String couponId;

    GetCouponCallback(GroupchatActivity activity, String couponId) {
        this.activity = activity;
        this.couponId = couponId;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
        // Cleared before the status check, so the flag is reset on every outcome.
        activity.isGetingCoupon = false;
        if (response.getResponseStatus() == 200) {
            activity.showGetCouponMunu(couponId);
            activity.msgAgent.sendCouponTransientText();
            activity.refreshCoupons();
        } else {
            if (TextUtils.isEmpty(response.getMessage())) {
                activity.toast(R.string.coupon_get_failure);
            } else {
                activity.toast(response.getMessage());
            }
        }
    }

}
