package com.seltavio.daboo.nearby;

import android.annotation.SuppressLint;
import android.view.View;

import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

/**
 * Opens the group chat for the fragment's current groupId, then hides the unread badge.
 */
class GroupChatClickListener implements View.OnClickListener {
    final GroupInfoCallback callback;

    GroupChatClickListener(GroupInfoCallback callback) {
        this.callback = callback;
    }

    @SuppressLint("NewApi")
    public void onClick(View v) {
        // groupId is read at click time, not when the listener was created.
        GroupchatActivity.goChatActivity(this.callback.fragment.getActivity(), this.callback.fragment.groupId);
        this.callback.fragment.wifiMsgTip.setVisibility(View.GONE);
    }
}
