/*
 * Response callback for the upload: on success it clears the local readings through
 * HealthInfoStore.deleteBefore and posts the reply text, and on failure it posts the error
 * message.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.database.HealthInfoStore;
import com.seltavio.daboo.utils.http.Response;

/**
 * Upload of the local scale readings up to timestamp: once the server has them they are removed
 * locally and the handler gets 306; failure gives 307 with the error text.
 */
class ContactCountCallback implements ResponseCallback {
    private final long timestamp;
    private final Handler handler;

    ContactCountCallback(long timestamp, Handler handler) {
        this.timestamp = timestamp;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            // The deletion happens before the message is sent, so the handler always sees the
            // store already cleared.
            HealthInfoStore.getInstance().deleteBefore(timestamp);
            msg.what = 306;
            // msg.obj holds the raw reply on success and the error text on failure, so the handler
            // reads a String either way.
            msg.obj = response.getResponseString();
        } else {
            msg.what = 307;
            msg.obj = response.getErrorMessage();
        }
        handler.sendMessage(msg);
    }
}
