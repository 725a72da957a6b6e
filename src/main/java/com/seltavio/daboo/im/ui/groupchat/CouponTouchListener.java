/*
 * Touch listener that cancels the automatic hiding of the coupon display whenever a touch starts
 * or ends. It returns false, so the touched view still handles the event itself.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.MotionEvent;
import android.view.View;

import com.seltavio.daboo.utils.log.Logger;

class CouponTouchListener implements View.OnTouchListener {

    final GroupchatActivity activity;
    CouponTouchListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.debugTagged("GroupchatActivity", "onTouch");
        // Down and up both cancel the auto-hide; move and other actions only log.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.cancelAutoHideCouponDiaplay();
            break;
        case MotionEvent.ACTION_UP:
            activity.cancelAutoHideCouponDiaplay();
            break;
        default:
            break;
        }
        return false;
    }

}
