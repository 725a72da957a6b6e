/*
 * Runs off the UI thread to remove a coupon: it cancels the coupon's notification unless its
 * status is 2, then marks the coupon deleted in the store.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.database.CouponStore;
import com.seltavio.daboo.entity.CouponBean;

class CouponCancelThread extends Thread
{
    private final CouponBean coupon;
    final CouponsActivity activity;
    
    CouponCancelThread(CouponsActivity activity,CouponBean coupon)
    {
        super();
        this.activity = activity;
        this.coupon = coupon;
    }

    public void run()
    {
        if (this.coupon.getStatus() != 2)
        {
            // The notification is matched by tag PushReceiver together with the base id cast to
            // int, and both must match for the cancel to take effect.
            int notificationId = (int)this.coupon.getBaseId();
            this.activity.notificationManager.cancel("PushReceiver", notificationId);
        }
        CouponStore.getInstance().markDeleted(this.coupon);
    }
}
