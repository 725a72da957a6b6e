/*
 * Shows a toast for each message, using the message's what code itself as the string resource id
 * to display.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;

class ToastHandler extends Handler {
    final GroupchatActivity activity;

    ToastHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        activity.toast(what);
    }
}
