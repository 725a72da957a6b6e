/*
 * Parses group members from the reply's returnList array into GroupMembers objects and posts them
 * to a handler. On success the message has what 1 with the request id in arg1; on failure it has
 * what 2.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.GroupMembers;
import com.seltavio.daboo.utils.http.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GroupMembersCallback implements ResponseCallback {
    private final Handler handler;
    private final int requestId;

    GroupMembersCallback(Handler handler, int requestId) {
        this.handler = handler;
        this.requestId= requestId;
    }

    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            // what is preset to 1 by obtainMessage. The request id in arg1 lets the receiver match
            // the reply to its request.
            final Message msg = handler.obtainMessage(1);
            msg.arg1 = requestId;
            try {
                JSONObject contentObject = new JSONObject(response.getResponseString());
                List<GroupMembers> list = new ArrayList<GroupMembers>();
                JSONArray memberArray = contentObject
                        .getJSONArray("returnList");
                if (memberArray != null) {
                    for (int i = 0; i < memberArray.length(); i++) {
                        JSONObject item = memberArray.getJSONObject(i);
                        GroupMembers group = new GroupMembers(item);
                        list.add(group);
                    }
                }

                msg.obj = list;
            } catch (JSONException e) {
                msg.what = 2;
                e.printStackTrace();
            } finally {
                msg.sendToTarget();
            }
        } else {
            // Server failures carry the error text as obj, and arg1 is left at 0.
            final Message msg = handler.obtainMessage(2);
            msg.obj = response.getErrorMessage();
            msg.sendToTarget();
        }

    }
}
