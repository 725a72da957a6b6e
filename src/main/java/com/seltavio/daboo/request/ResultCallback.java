/*
 * Reports only whether a request succeeded, for callers that need no data from the reply; on
 * success obj stays null.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * Success is what 1, failure what 2 with the error text.
 */
class ResultCallback implements ResponseCallback {
    private final Handler handler;

    ResultCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            msg.what = 1;
        } else {
            msg.what = 2;
            msg.obj = response.getErrorMessage();
        }
        // Sent from the thread that delivers the callback; the handler's own Looper decides where
        // handleMessage runs.
        handler.sendMessage(msg);
    }
}
