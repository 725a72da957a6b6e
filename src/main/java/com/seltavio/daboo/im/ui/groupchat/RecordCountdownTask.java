/*
 * Timer task that decrements the activity's remaining record time on each run. It posts the new
 * value as arg1 of message 100 to mRecordHandler, which handles it on the handler's own thread
 * rather than the timer thread.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Message;

import java.util.TimerTask;

class RecordCountdownTask extends TimerTask {

    final GroupchatActivity activity;

    RecordCountdownTask(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mRecordTimeLimit--;
        Message msg = activity.mRecordHandler.obtainMessage(100);
        msg.arg1 = activity.mRecordTimeLimit;
        activity.mRecordHandler.sendMessage(msg);

    }

}
