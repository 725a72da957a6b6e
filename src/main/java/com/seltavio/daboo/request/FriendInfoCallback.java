/*
 * Turns a user-lookup reply into a Handler message, parsing userInfo into a FriendInfo on the
 * thread that delivers the callback.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONObject;

/**
 * A user looked up by id or phone: 1 with the FriendInfo (null when nobody matches), or 2 with the
 * error text.
 */
class FriendInfoCallback implements ResponseCallback {
    private final Boolean isById;
    private final Handler handler;

    FriendInfoCallback(Boolean isById, Handler handler) {
        this.isById = isById;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        if (Response.isSuccessful(response)) {
            msg.what = 1;
            try {
                // A missing userInfo gives null from optJSONObject and still counts as success
                // (what 1, obj null). A body that is not JSON, or a FriendInfo constructor that
                // throws, falls back to what 2 with the error text.
                JSONObject user = new JSONObject(response.getResponseString()).optJSONObject("userInfo");
                msg.obj = user == null ? null : new FriendInfo(user);
            } catch (Exception e) {
                msg.what = 2;
                msg.obj = response.getErrorMessage();
            }
        } else {
            msg.what = 2;
            msg.obj = response.getErrorMessage();
        }
        handler.sendMessage(msg);
    }
}
