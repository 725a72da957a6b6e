/*
 * Handles the new friends screen's messages on the main thread. Codes 295 and 297 refresh the list
 * and, when obj holds a friend id, send that friend the agree or refuse notification string with
 * the code -1 or -2 respectively. Message 2 shows the text in obj as a toast.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class NewFriendsHandler extends Handler {

    final NewFriendsActivity activity;

    NewFriendsHandler(NewFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 295:
                activity.friendsAdapter.refresh();
                // With a null obj, only the list is refreshed and no request is sent.
                if (msg.obj != null) {
                    String friendId = (String) msg.obj;
                    activity.sendFriendRequest(friendId,
                            activity.getResources().getString(R.string.notify_friend_agree_notification), "-1");
                }
                break;
            case 297:
                activity.friendsAdapter.refresh();
                if (msg.obj != null) {
                    String friendId = (String) msg.obj;
                    activity.sendFriendRequest(friendId,
                            activity.getResources().getString(R.string.notify_friend_refuse_notification), "-2");
                }
                break;
            case 2:
                if (msg.obj != null) {
                    activity.toast((String) msg.obj);
                }
                break;
            default:
        }
    }
}
