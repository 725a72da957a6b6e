package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * A request that answers only success or failure: 1, or 2 with the error text.
 */
class ResultCallback implements ResponseCallback {
	private final Handler handler;

	ResultCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = handler.obtainMessage();
		if (Response.isSuccessful(response)) {
			msg.what = 1;
		} else {
			msg.what = 2;
			msg.obj = response == null ? null : response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
