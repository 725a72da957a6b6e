/*
 * Passes the result of the hot chat request to FindHotChatFragment. A successful response goes to
 * onHotChatsLoaded first, and then a status message is posted through the fragment's handler,
 * whose 102 and 103 cases end the pull-down refresh.
 */
package com.seltavio.daboo.nearby;

import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.utils.http.Response;

/**
 * On success the fragment's list is updated before 102 is posted. On failure 103 is posted with
 * the error message.
 */
final class FindHotChatResponseCallback implements ResponseCallback {

	private final FindHotChatFragment mFindHotChatFragment;

	public FindHotChatResponseCallback(FindHotChatFragment findHotChatFragment) {
		this.mFindHotChatFragment = findHotChatFragment;
	}
	@Override
	public void OnResponseCallback(Response response) {
		Message message = new Message();
		if (Response.isSuccessful(response)) {
			message.what = 102;
			mFindHotChatFragment.onHotChatsLoaded(response);
		} else {
			message.what = 103;
			message.obj = response.getErrorMessage();
		}
		// The message is posted in both branches, so the refresh ends on success and on failure
		// alike.
		mFindHotChatFragment.handler.sendMessage(message);			
	}
}
