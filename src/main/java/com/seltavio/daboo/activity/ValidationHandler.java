/*
 * Applies messages to UserValidationActivity according to msg.what. Code 1 stores the FriendInfo
 * from obj and fills the view, 17 finishes the activity, and 2 toasts obj as text. Codes 295 and
 * 297 call addFriend with obj, the agree or refuse notification text, and "-1" or "-2". Codes 2,
 * 295 and 297 are skipped when obj is null, and unknown codes are ignored.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.entity.FriendInfo;

class ValidationHandler extends Handler {
    final UserValidationActivity activity;

    ValidationHandler(UserValidationActivity activity1) {
        activity = activity1;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
        case 1:
            activity.friendInfo = (FriendInfo) msg.obj;
            activity.fillData();
            break;
        case 17:
            activity.finish();
            break;
        case 2:
            if(msg.obj != null) {
                activity.toast((String) msg.obj);
            }
            break;
        case 295://通知好友接受验证
            if(msg.obj != null) {
                activity.addFriend((String) msg.obj,
                        activity.getResources().getString(R.string.notify_friend_agree_notification),
                        "-1");
            }
            break;
        case 297://通知好友拒绝验证
            if(msg.obj != null) {
                activity.addFriend((String) msg.obj,
                        activity.getResources().getString(R.string.notify_friend_refuse_notification),
                        "-2");
            }
            break;
        }
    }

}
