/*
 * Handles the server reply to a join-group request. A successful reply goes on to join the
 * conversation; once that join succeeds, the activity marks itself in the group, refreshes, hides
 * the loading view and sends message 2 to the coupon display handler. A failed reply only shows a
 * toast and finishes, while a failed join or an exception also goes through onJoinFail.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.View;

import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.request.DabooRequests;
import com.seltavio.daboo.utils.http.Response;
import com.seltavio.daboo.utils.log.Logger;

class JoinGroupCallback implements ResponseCallback {
    final GroupchatActivity activity;

    JoinGroupCallback(GroupchatActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the user as out of the group, sends a group property update with the values "1" and
     * "1" whose reply is ignored, and finishes the activity.
     */
    final void onJoinFail() {
        activity.isInGroup = false;
        Logger.debugTagged("GroupchatActivity", "joined fail");
        DabooRequests.setGroupProperty(activity.mySelf.getUserID(), activity.conv.getConversationId(),
                "1", "1",
                new ResponseCallback() {
                    @Override
                    public void OnResponseCallback(Response response) {
                    }
                });
        activity.finish();
    }

    @Override
    public void OnResponseCallback(Response response) {
        // The try covers only the reply check and starting the join; a join error arrives later in
        // done as a non-null exception.
        try {
            if (Response.isSuccessful(response)) {
                activity.conv.join(new AVIMConversationCallback() {
                    @Override
                    public void done(AVIMException e) {
                        if (e != null) {
                            activity.toastHandler.sendEmptyMessage(R.string.group_add_fail);
                            onJoinFail();
                        } else {
                            Logger.debugTagged("GroupchatActivity", "joined sucess");
                            activity.isInGroup = true;
                            activity.refreshViews();
                            activity.loadingContainer.setVisibility(View.GONE);
                            activity.mCoupHorDisplayHandler.sendEmptyMessage(2);
                        }
                    }
                });
            } else {
                activity.toastHandler.sendEmptyMessage(R.string.opera_fail);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.toastHandler.sendEmptyMessage(R.string.opera_fail);
            onJoinFail();
        }
    }
}
