/*
 * Handles the server's update-check reply: it records in dialogPending whether an update is
 * required, and every path then calls forceOrNormalUpdate.
 */
package com.seltavio.daboo.activity;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONObject;

class UpdateCheckCallback implements ResponseCallback {

        final MainActivity activity;
        UpdateCheckCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void OnResponseCallback(Response response) {
            try {
                if (Response.isSuccessful(response)) {
                    String content = response.getResponseString();
                    JSONObject object = new JSONObject(content);
                    // Only the string "1" under isNeedUpdate sets the flag. "0" or any other value
                    // clears it, and a missing key throws into the catch.
                    if ("1".equals(object.getString("isNeedUpdate"))) {
                        this.activity.dialogPending = true;
                    } else {
                        this.activity.dialogPending = false;
                    }
                    this.activity.forceOrNormalUpdate();
                } else {
                    this.activity.forceOrNormalUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.forceOrNormalUpdate();
            }
        }

    }
