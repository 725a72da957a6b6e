/*
 * Applies results for InformationDetailActivity on the handler's thread, switching on msg.what. A
 * deleted friend is removed from the local database and announced by broadcast, and loaded friend
 * data is shown. Error text is toasted, an added contact is marked as a friend, and 17 closes the
 * screen. The activity's userId, friendInfo and session fields are read and written directly.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.im.server.MessageUtils;

class InformationDetailHandler extends Handler {

    final InformationDetailActivity activity;

    InformationDetailHandler(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 305:
            // friend deleted: drop the local thread and notify the others
            if (activity.userId != null) {
                DBService db = new DBService();
                db.deleteThreadAndReadMessage(activity.userId);
            }
            // Sends an action/friend message of type "9" for this user through MessageUtils, with
            // activity.handler passed along.
            MessageUtils.sendAddFriend(activity.userId, "", "9", "action/friend", -1L, activity.handler);
            if (activity.userId != null) {
                // InformationDetailReceiver reacts to this action by toasting and finishing when
                // the "from" extra matches its own userId.
                Intent intent = new Intent("daboo.deletefriend.receiver");
                intent.putExtra("from", activity.userId);
                GlobalContext.getInstance().sendBroadcast(intent);
            }
            break;
        case 1:
            // For what 1, msg.obj must be a FriendInfo; fillUserInfo then redraws the screen from
            // it.
            activity.friendInfo = (FriendInfo) msg.obj;
                activity.fillUserInfo();
            break;
        case 2:
            if (msg.obj != null) {
                activity.toast((String) msg.obj);
            }
            break;
        case 18:
            // the contact has been added
            if (activity.friendInfo != null) {
                // The friend flag is set only when the shown profile is not the logged-in user's
                // own.
                if (!activity.friendInfo.getUserId().equals(activity.session.getUserId())) {
                    activity.friendInfo.setIsFriend("1");
                }
                activity.fillUserInfo();
            }
            break;
        case 17:
                activity.finish();
            break;
        default:
            break;
        }

    }

}
