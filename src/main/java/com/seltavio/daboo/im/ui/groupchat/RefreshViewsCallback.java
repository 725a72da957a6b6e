/*
 * Conversation callback that calls the activity's refreshViews only when the operation finished
 * without an exception. On an error it does nothing.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

class RefreshViewsCallback extends AVIMConversationCallback {

    final GroupchatActivity activity;

    RefreshViewsCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void done(AVIMException e) {
        if (e == null) {
            activity.refreshViews();
        }
    }

}
