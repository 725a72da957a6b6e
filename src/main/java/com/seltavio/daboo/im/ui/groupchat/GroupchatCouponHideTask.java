/*
 * Runs on a Timer thread and only posts message 1; the handler decides what 1 means.
 */
package com.seltavio.daboo.im.ui.groupchat;

import java.util.TimerTask;

/**
 * Same as GroupchatCouponChangeTask, but posts message 1 to the coupon display handler.
 */
class GroupchatCouponHideTask extends TimerTask {

    final GroupchatActivity activity;

    GroupchatCouponHideTask(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The handler's what value 1 is the only thing that tells this task from the change task.
        activity.mCoupHorDisplayHandler.sendEmptyMessage(1);
    }

}
