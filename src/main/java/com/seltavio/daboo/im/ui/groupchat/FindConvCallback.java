/*
 * Receives the result of looking up the chat's conversation. On success it records the
 * conversation and its id on the activity and runs initConv with the stored toast flag; on failure
 * it shows a no-network or query-failed toast and closes the activity.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.inter.FriendConvInterface;
import com.seltavio.daboo.utils.AppUtils;

class FindConvCallback implements FriendConvInterface {
    final GroupchatActivity activity;
    private final boolean showToast;

    FindConvCallback(GroupchatActivity activity, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
    }

    @Override
    public void findConvFail() {
        if (!AppUtils.isNetworkAvailable(activity)) {// 网络不可用
            activity.toastHandler
                    .sendEmptyMessage(R.string.network_connection_is_unavailable);
        } else {
            activity.toastHandler.sendEmptyMessage(R.string.query_failed);
        }
        activity.finish();
    }

    @Override
    public void findConvSucess(AVIMConversation c) {
        activity.convId = c.getConversationId();
        activity.conv = c;
        activity.initConv(showToast);
    }
}
