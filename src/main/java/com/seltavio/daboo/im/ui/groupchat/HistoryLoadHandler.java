/*
 * Handler that loads history messages for every message it receives; the message code and payload
 * are ignored.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;

class HistoryLoadHandler extends Handler {
    final GroupchatActivity activity;

    HistoryLoadHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.loadHistoryMessages();
    }
}
