/*
 * Receives the HTTP response to a profile update. On success it lets the activity apply the
 * response through onUpdateResponse, using the request type fixed at construction, and posts 103.
 * On failure it posts 104 with the error message. The activity's handler shows the resulting
 * toast.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class InformationEditResponseCallback implements ResponseCallback {
    
    final InformationEditDisplayActivity activity;
    
    private final int requestType;
    
    InformationEditResponseCallback(InformationEditDisplayActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            activity.onUpdateResponse(response, requestType);
            msg.what = 103;
        } else {
            msg.what = 104;
            msg.obj = response.getErrorMessage();
        }
        activity.handler.sendMessage(msg);
    }
    
}
