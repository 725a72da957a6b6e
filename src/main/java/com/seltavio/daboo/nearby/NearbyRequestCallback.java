/*
 * Relays the reply to the nearby query. A successful response is parsed by
 * NearbyFragment.handleResponse before message 102 is posted; otherwise message 101 carries the
 * error message to ResultHandler.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class NearbyRequestCallback implements ResponseCallback {

	final NearbyFragment fragment;

	NearbyRequestCallback(NearbyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = new Message();
		if (Response.isSuccessful(response)) {
			msg.what = 102;
			fragment.handleResponse(response);
		} else {
			msg.what = 101;
			msg.obj = response.getErrorMessage();
		}
		fragment.handler.sendMessage(msg);
	}
}
