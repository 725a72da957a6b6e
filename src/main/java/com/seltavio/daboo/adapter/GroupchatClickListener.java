/*
 * Click handler for one group chat: on click it opens GroupchatActivity for that group's id, using
 * the context of the GroupchatListAdapter passed in.
 */
package com.seltavio.daboo.adapter;

import android.view.View;

import com.seltavio.daboo.im.entity.GroupchatInfo;
import com.seltavio.daboo.im.ui.groupchat.GroupchatActivity;

class GroupchatClickListener implements View.OnClickListener {

    private final GroupchatInfo info;

    final GroupchatListAdapter adapter;

    GroupchatClickListener(GroupchatListAdapter adapter, GroupchatInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        GroupchatActivity.goChatActivity(adapter.context, info.getGroupId());
    }
}
