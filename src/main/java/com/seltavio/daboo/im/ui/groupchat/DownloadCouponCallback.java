/*
 * Handles the result of a coupon download. On status 200 it sends a transient coupon text, reloads
 * the coupons and shows a success toast. On failure it shows the server's message, or
 * coupon_down_failure when that message is empty.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.text.TextUtils;

import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.http.AsyncHttpHelp.HttpResponseForNetCallBack;
import com.seltavio.daboo.utils.http.ResponseForNet;

class DownloadCouponCallback implements HttpResponseForNetCallBack {

    final GroupchatActivity activity;

    DownloadCouponCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(ResponseForNet response) {
        // The in-progress flag is cleared before the status check, so it is reset on both success
        // and failure.
        activity.isGetingCoupon = false;
        if (response.getResponseStatus() == 200) {
            activity.msgAgent.sendCouponTransientText();
            activity.refreshCoupons();
            activity.toast(R.string.coupon_down_sucess);
        } else {
            if (TextUtils.isEmpty(response.getMessage())) {
                activity.toast(R.string.coupon_down_failure);
            } else {
                activity.toast(response.getMessage());
            }
        }
    }

}
