package com.seltavio.daboo.im.ui.groupchat;

import java.util.TimerTask;

/**
 * Same as CoupHorDisplayTask0, but posts message 1 to the coupon display handler.
 */
class CoupHorDisplayTask1 extends TimerTask {

    final GroupchatActivity activity;

    CoupHorDisplayTask1(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mCoupHorDisplayHandler.sendEmptyMessage(1);
    }

}
