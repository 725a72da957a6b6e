/*
 * Handles the lookup of a friend conversation for sharing. A failed lookup shows the share_fail
 * toast. A found conversation is used to build a new MsgAgent, which sends an invite for this
 * group's convId. ShareInviteCallback then reports the result.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.inter.FriendConvInterface;
import com.seltavio.daboo.im.server.MsgAgent;

class ShareConvCallback implements FriendConvInterface {

    final GroupchatActivity activity;

    ShareConvCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void findConvFail() {
        activity.toast(R.string.share_fail);
    }

    @Override
    public void findConvSucess(AVIMConversation conv) {
        new MsgAgent(conv).sendInviteGroup(
                activity.convId, new ShareInviteCallback(this));
    }

}
