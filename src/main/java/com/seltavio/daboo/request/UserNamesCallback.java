/*
 * Resolves the member names of a membership notice. Each user in the reply becomes a
 * ContactEntity, and its name is appended to a buffer shared with the caller. The DabooMessage
 * then goes back to the handler as QUERY_RESULT, with the joined names in its data Bundle.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Names of the members of a membership notice, joined with "," into the buffer and handed back
 * with the message (QUERY_RESULT, names under EXTRA_USERNAMES).
 */
class UserNamesCallback implements ResponseCallback {
    private final Handler handler;
    private final DabooMessage message;
    /**
     * The caller's buffer is appended to, never replaced. Names already in it stay first, and a
     * comma is added only when it is non-empty.
     */
    private final StringBuffer names;

    UserNamesCallback(Handler handler, DabooMessage message, StringBuffer names) {
        this.handler = handler;
        this.message = message;
        this.names = names;
    }

    @Override
    public void OnResponseCallback(Response response) {
        // A failed request still sends an answer, holding whatever the buffer had before, so the
        // receiver always gets a reply.
        if (!Response.isSuccessful(response)) {
            Message msg = handler.obtainMessage(ConvManager.QUERY_RESULT, message);
            msg.getData().putString(ConvManager.EXTRA_USERNAMES, names.toString());
            handler.sendMessage(msg);
            return;
        }
        try {
            JSONArray users = new JSONObject(response.getResponseString()).getJSONArray("userInfoList");
            for (int i = 0; i < users.length(); i++) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(new ContactEntity(users.getJSONObject(i)).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = handler.obtainMessage(ConvManager.QUERY_RESULT, message);
        msg.getData().putString(ConvManager.EXTRA_USERNAMES, names.toString());
        handler.sendMessage(msg);
    }
}
