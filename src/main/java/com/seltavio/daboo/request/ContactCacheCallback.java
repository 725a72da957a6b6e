/*
 * Response callback for a user lookup: on success, each entry of the reply's userInfoList is
 * cached through CacheService, and then the handler is told through requestState.
 */
package com.seltavio.daboo.request;

import android.os.Handler;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Caches the users of a batch lookup, then sends requestState as an empty message.
 */
class ContactCacheCallback implements ResponseCallback {
    private final Handler handler;
    private final int requestState;

    ContactCacheCallback(Handler handler, int requestState) {
        this.handler = handler;
        this.requestState = requestState;
    }

    @Override
    public void OnResponseCallback(Response response) {
        // A failed response returns without a message, so the handler hears nothing.
        if (!Response.isSuccessful(response)) {
            return;
        }
        try {
            JSONArray users = new JSONObject(response.getResponseString()).getJSONArray("userInfoList");
            for (int i = 0; i < users.length(); i++) {
                CacheService.cacheContact(new ContactEntity(users.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(requestState);
    }
}
