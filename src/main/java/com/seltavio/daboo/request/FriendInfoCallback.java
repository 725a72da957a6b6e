package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.FriendInfo;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONObject;

/**
 * One user found by id or by phone: 1 with the FriendInfo (null when nobody was found), or 2 with
 * the error text.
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
		Message msg = handler.obtainMessage();
		if (Response.isSuccessful(response)) {
			msg.what = 1;
			try {
				JSONObject user = new JSONObject(response.getResponseString()).optJSONObject("userInfo");
				msg.obj = user == null ? null : new FriendInfo(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			msg.what = 2;
			msg.obj = response == null ? null : response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
