package com.seltavio.daboo.request;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.callback.ResponseCallback;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.utils.http.Response;

/**
 * A friend request accepted ("1") or rejected ("2") on the server: the stored request takes that
 * state and the handler gets 295 or 297 with the user id; an accepted friend's contacts are then
 * synced. A failure gives 2 with the error text.
 */
class FriendStatusCallback implements ResponseCallback {
	private final String userId;
	private final String handleResult;
	private final Handler handler;

	FriendStatusCallback(String userId, String handleResult, Handler handler) {
		this.userId = userId;
		this.handleResult = handleResult;
		this.handler = handler;
	}

	@Override
	public void OnResponseCallback(Response response) {
		Message msg = handler.obtainMessage();
		if (Response.isSuccessful(response)) {
			boolean accepted = "1".equals(handleResult);
			new DBService().upDateNotifyFriendStatuse(userId, accepted ? 1 : 2);
			if (accepted) {
				DabooRequests.fetchFriendInfo();
			}
			msg.what = accepted ? 295 : 297;
			msg.obj = userId;
		} else {
			msg.what = 2;
			msg.obj = response == null ? null : response.getErrorMessage();
		}
		handler.sendMessage(msg);
	}
}
