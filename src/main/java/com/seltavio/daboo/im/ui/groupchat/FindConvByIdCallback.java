/*
 * Receives the result of looking up a conversation by its id and prepares the activity with it. On
 * success the conversation is stored; if its type is already known, initConv runs at once, and
 * otherwise its info is fetched in the background first. Any failure shows a toast chosen by
 * network state and finishes the activity.
 */
package com.seltavio.daboo.im.ui.groupchat;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.R;
import com.seltavio.daboo.im.inter.FindConvByConvIdInterface;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.utils.AppUtils;

class FindConvByIdCallback implements FindConvByConvIdInterface {
    final GroupchatActivity activity;
    private final boolean showToast;

    FindConvByIdCallback(GroupchatActivity activity, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
    }

    @Override
    public void findConvByConvIdFail() {
        // The toast handler's message code is a string resource id: with no network the user sees
        // the connectivity message, and in every other case the generic query failure.
        if (!AppUtils.isNetworkAvailable(activity)) {
            activity.toastHandler
                    .sendEmptyMessage(R.string.network_connection_is_unavailable);
        } else {
            activity.toastHandler.sendEmptyMessage(R.string.query_failed);
        }
        activity.finish();

    }

    @Override
    public void findConvByConvIdSucess(AVIMConversation c) {
        activity.conv = c;
        // A null type from ConvManager sends the conversation through fetchInfoInBackground first,
        // and initConv runs only after that fetch succeeds.
        if (ConvManager.typeOfConv(activity.conv) != null) {
            activity.initConv(showToast);
        } else {
            activity.conv
                    .fetchInfoInBackground(new AVIMConversationCallback() {
                        @Override
                        public void done(AVIMException e) {
                            if (e == null) {
                                activity.initConv(showToast);
                            } else {
                                e.printStackTrace();
                                if (!AppUtils.isNetworkAvailable(activity)) {// 网络不可用
                                    activity.toastHandler
                                            .sendEmptyMessage(R.string.network_connection_is_unavailable);
                                } else {
                                    activity.toastHandler
                                            .sendEmptyMessage(R.string.query_failed);
                                }
                                activity.finish();
                            }
                        }
                    });
        }
    }
}
