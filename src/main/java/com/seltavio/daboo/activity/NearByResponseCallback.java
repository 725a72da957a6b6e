/*
 * Handles the nearby-list reply. On success it parses the response into the activity and sends
 * code 102; on failure it sends code 101 with the error message as obj. The message goes through
 * activity.handler, so UI updates run on that handler's thread.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class NearByResponseCallback implements ResponseCallback {
    final NearByListActivity activity;

    NearByResponseCallback(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            msg.what = 102;
            // Parsing finishes before the message is sent, so code 102 arrives with the parsed
            // data already stored.
            activity.parseNearList(response);
        } else {
            msg.what = 101;
            msg.obj = response.getErrorMessage();
        }
        activity.handler.sendMessage(msg);
    }
}
