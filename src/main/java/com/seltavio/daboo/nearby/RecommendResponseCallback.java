/*
 * Handles the recommendation result. On success it parses the response into the fragment's list
 * before posting code 102; otherwise it posts 103 with the error message, so the handler ends the
 * refresh either way.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class RecommendResponseCallback implements ResponseCallback {
	final FindFragment fragment;

	RecommendResponseCallback(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void OnResponseCallback(Response response) {

		Message msg = new Message();

		if (Response.isSuccessful(response)) {
			msg.what = 102;
			fragment.parseHotChats(response);
		} else {
			msg.what = 103;
			msg.obj = response.getErrorMessage();
		}

		fragment.handler.sendMessage(msg);
	}
}
