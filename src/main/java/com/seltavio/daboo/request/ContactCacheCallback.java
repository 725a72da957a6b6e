package com.seltavio.daboo.request;

import android.os.Handler;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.ContactEntity;
import com.seltavio.daboo.im.server.CacheService;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Users looked up for a chat's title or icon: they are kept in the contact cache, then the
 * handler gets requestState.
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
		if (!Response.isSuccessful(response)) {
			return;
		}
		try {
			JSONArray users = new JSONObject(response.getResponseString()).getJSONArray("userInfoList");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				CacheService.cacheContact(new ContactEntity(user));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		handler.sendEmptyMessage(requestState);
	}
}
