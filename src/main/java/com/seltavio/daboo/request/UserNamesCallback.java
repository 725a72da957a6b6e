package com.seltavio.daboo.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.server.ConvManager;
import com.seltavio.daboo.utils.http.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Names of the members a group hint is about: they are appended to the buffer, comma separated,
 * and the handler gets QUERY_RESULT with the message and the names. Nothing is sent on failure.
 */
class UserNamesCallback implements ResponseCallback {
	private final Handler handler;
	private final DabooMessage message;
	private final StringBuffer sb;

	UserNamesCallback(Handler handler, DabooMessage message, StringBuffer sb) {
		this.handler = handler;
		this.message = message;
		this.sb = sb;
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
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(user.optString("nickName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Message msg = handler.obtainMessage(ConvManager.QUERY_RESULT, message);
		Bundle data = new Bundle();
		data.putString(ConvManager.EXTRA_USERNAMES, sb.toString());
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
