/*
 * Completion callback for quitting the chat conversation, created by ExitGroupCallback. With no
 * exception it calls the activity's onExitSucess. Otherwise it posts a failure toast and calls
 * outer.onExitFail, which sends a group-property request.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.R;
import com.seltavio.daboo.utils.log.Logger;

class ExitConvCallback extends AVIMConversationCallback {

    final ExitGroupCallback outer;

    ExitConvCallback(ExitGroupCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(AVIMException e) {
        if (e == null) {
            Logger.debugTagged("GroupchatActivity", "exit sucess");
            outer.activity.onExitSucess();
        } else {
            outer.activity.toastHandler.sendEmptyMessage(R.string.group_exit_fail);
            outer.onExitFail();
        }
    }

}
