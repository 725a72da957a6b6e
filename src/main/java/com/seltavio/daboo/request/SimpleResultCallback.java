/*
 * Reports only whether a request succeeded: what 293 on success, or what 294 with the server's
 * error text as obj.
 */
package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class SimpleResultCallback implements ResponseCallback {
	private final Handler handler;

	SimpleResultCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		final Message msg = new Message();
		if (Response.isSuccessful(response)) {
			msg.what = 293;
		} else {
			msg.what = 294;
			msg.obj = response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
