/*
 * Turns a health-reading reply into a Handler message. It copies the caller's requestCode into
 * arg1, so one handler can tell several requests apart.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.utils.http.Response;

/**
 * The latest scale reading: 1 with the UserHealthInfo (none when the server has no reading), or 2
 * with the error text.
 */
class HealthInfoCallback implements ResponseCallback {
    private final int requestCode;
    private final Handler handler;

    HealthInfoCallback(int requestCode, Handler handler) {
        this.requestCode = requestCode;
        this.handler = handler;
    }

    @Override
    public void OnResponseCallback(Response response) {
        Message msg = new Message();
        // arg1 is set before the branch, so failures carry the requestCode as well.
        msg.arg1 = requestCode;
        if (Response.isSuccessful(response)) {
            msg.what = 1;
            try {
                // The reading is read as a string and then parsed a second time into
                // UserHealthInfo. A missing key gives what 1 with a null obj, while JSON that
                // cannot be parsed turns the message into what 2.
                String info = JSON.parseObject(response.getResponseString()).getString("userHealthInfo");
                msg.obj = info == null ? null : JSON.parseObject(info, UserHealthInfo.class);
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
