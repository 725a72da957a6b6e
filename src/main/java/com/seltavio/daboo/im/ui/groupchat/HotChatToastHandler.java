/*
 * Shows toasts about hot chats: what 1 shows the String carried in obj, 2 and 3 show the saved and
 * removed messages, and 0 or any other code is ignored.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class HotChatToastHandler extends Handler {
    final GroupchatActivity activity;

    HotChatToastHandler(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                break;
            case 1:
                // obj must be a String or null here; any other type makes this cast throw.
                activity.toast((String) msg.obj);
                break;
            case 2:
                activity.toast(R.string.save_hotchat_success);
                break;
            case 3:
                activity.toast(R.string.remove_hotchat_success);
                break;
        }
    }
}
