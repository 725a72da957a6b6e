/*
 * Handles the reply to answering a friend request. On success it records the answer in the local
 * notification store, starts the friend-info fetch when the request was accepted, and then posts
 * the outcome to the Handler.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.utils.http.Response;

/**
 * A friend request accepted ("1") or refused ("2"): the stored request takes that status, then
 * 295 (accepted) or 297 (refused) with the user id; failure gives 2 with the error text.
 */
class FriendStatusCallback implements ResponseCallback {
    private final String userId;
    private final String handleResult;
    private final Handler handler;

    FriendStatusCallback(String userId, String handleResult, Handler handler) {
        this.userId = userId;
        this.handleResult = handleResult;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            // Any handleResult other than "1", null included, is treated as a refusal and stored
            // as status 2.
            boolean accepted = "1".equals(handleResult);
            new DBService().upDateNotifyFriendStatuse(userId, accepted ? 1 : 2);
            if (accepted) {
                // the new friend comes into the contact list from the server, as at login
                DabooRequests.fetchFriendInfo();
            }
            // The status is written before the message goes out, so the receiver already sees the
            // stored request with its new status.
            msg.what = accepted ? 295 : 297;
            msg.obj = userId;
        } else {
            msg.what = 2;
            msg.obj = response.getErrorMessage();
        }
        handler.sendMessage(msg);
    }
}
