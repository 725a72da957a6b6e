package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.database.HealthInfoStore;
import com.seltavio.daboo.utils.http.Response;

/**
 * The upload of the scale's stored measurements: on success the uploaded rows (up to timestamp)
 * are removed and the handler gets 306 with the reply, else 307.
 */
class ContactCountCallback implements ResponseCallback {
	private final long timestamp;
	private final Handler handler;

	ContactCountCallback(long timestamp, Handler handler) {
		this.timestamp = timestamp;
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = handler.obtainMessage();
		if (Response.isSuccessful(response)) {
			HealthInfoStore.getInstance().deleteBefore(timestamp);
			msg.what = 306;
			msg.obj = response.getResponseString();
		} else {
			msg.what = 307;
		}
		handler.sendMessage(msg);
	}
}
