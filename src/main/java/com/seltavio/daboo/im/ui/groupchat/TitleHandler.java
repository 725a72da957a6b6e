/*
 * Handler for title-bar updates: message 1 refreshes the title through setTittle, message 2
 * rebuilds the create icon with initCreateIcon(false), and any other code is ignored.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;

class TitleHandler extends Handler {
    final GroupchatActivity activity;

    TitleHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.setTittle();
                break;
            case 2:
                activity.initCreateIcon(false);
                break;
        }
    }
}
