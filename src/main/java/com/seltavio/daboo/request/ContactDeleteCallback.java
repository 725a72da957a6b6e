/*
 * Turns the server's reply to a friend-removal request into a Handler message. On success it first
 * deletes the friend's local contact row, so a screen that handles 305 already finds the contact
 * gone.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.utils.http.Response;

/**
 * After the server drops the friend, the local contact goes too and the handler gets 305;
 * failure gives 2 with the error text.
 */
class ContactDeleteCallback implements ResponseCallback {
    private final String friendId;
    private final String friendTarget;
    private final String imId;
    private final Handler handler;

    ContactDeleteCallback(String friendId, String friendTarget, String imId, Handler handler) {
        this.friendId = friendId;
        this.friendTarget = friendTarget;
        this.imId = imId;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        // A new Message is built for each reply. Receivers must switch on what before casting obj:
        // obj holds the friend id on success and the server's error text on failure.
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            new DBService().deleteContactById(friendId);
            msg.what = 305;
            msg.obj = friendId;
        } else {
            msg.what = 2;
            msg.obj = response.getErrorMessage();
        }
        handler.sendMessage(msg);
    }
}
