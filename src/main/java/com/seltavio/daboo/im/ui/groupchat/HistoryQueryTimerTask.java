/*
 * Timer task that runs on the Timer's own thread and hands the work to the activity's history
 * query handler by posting message 0.
 */
package com.seltavio.daboo.im.ui.groupchat;

import java.util.TimerTask;

class HistoryQueryTimerTask extends TimerTask {
    final GroupchatActivity activity;

    HistoryQueryTimerTask(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.queryHistoryMessageHandler != null) {
            activity.queryHistoryMessageHandler.sendEmptyMessage(0);
        }
    }
}
