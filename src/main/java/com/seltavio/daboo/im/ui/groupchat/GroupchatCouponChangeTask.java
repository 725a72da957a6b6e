/*
 * Keeps the activity for as long as the task lives and reaches only its mCoupHorDisplayHandler.
 */
package com.seltavio.daboo.im.ui.groupchat;

import java.util.TimerTask;

/**
 * Posts message 0 to the coupon display handler, so the work runs on the handler's thread, not the
 * Timer thread.
 */
class GroupchatCouponChangeTask extends TimerTask {

    final GroupchatActivity activity;

    GroupchatCouponChangeTask(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // sendEmptyMessage may be called from the Timer thread; the handler receives 0 on its own
        // looper.
        activity.mCoupHorDisplayHandler.sendEmptyMessage(0);
    }

}
