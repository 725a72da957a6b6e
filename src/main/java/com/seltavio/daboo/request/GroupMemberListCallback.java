/*
 * Parses a group's member list from the reply's memberList array and posts it to a handler. The
 * reply is tagged with the caller's request id so the receiver can tell which request it answers.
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

class GroupMemberListCallback implements ResponseCallback {
    private final Handler handler;
    private final int requestId;

    GroupMemberListCallback(Handler handler, int requestId) {
        this.handler = handler;
        this.requestId = requestId;
    }

    @Override
    public void OnResponseCallback(Response response) {
        if (Response.isSuccessful(response)) {
            // obtainMessage(1) sets what to 1 for success, and arg1 then carries the request id.
            final Message msg =
                    handler.obtainMessage(1);

            msg.arg1 = requestId;
            try {
                JSONObject contentObject = new JSONObject(response.getResponseString());
                List<GroupMembers> list = new ArrayList<GroupMembers>();
                JSONArray memberArray = contentObject
                        .getJSONArray("memberList");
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
            // For server failures arg1 is left at 0, so the request id is not returned.
            final Message msg =
                    handler.obtainMessage(2);

            msg.obj = response.getErrorMessage();
            msg.sendToTarget();
        }
    }
}
