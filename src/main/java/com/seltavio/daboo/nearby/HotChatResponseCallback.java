/*
 * Takes the HTTP result for a hot-chat request. On success it parses and binds it through
 * onHotChatLoaded and then sends 102. On failure it sends 101 with the error message as obj, which
 * the handler does not read.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

class HotChatResponseCallback implements ResponseCallback {

	final HotChatFragment fragment;

	HotChatResponseCallback(HotChatFragment hotChatFragment) {
		this.fragment = hotChatFragment;
	}

	@Override
	public void OnResponseCallback(Response resp) {
		Message message = new Message();
		if (Response.isSuccessful(resp)) {
			message.what = 102;
			// Parsing runs on the thread that calls this callback, and finishes before the message
			// is sent.
			fragment.onHotChatLoaded(resp);
		} else {
			message.what = 101;
			message.obj = resp.getErrorMessage();
		}
		fragment.handler.sendMessage(message);
	}
}
