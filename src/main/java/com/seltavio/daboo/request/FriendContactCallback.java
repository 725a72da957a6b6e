package com.seltavio.daboo.request;

import android.os.Handler;

/**
 * A friend's details by id: answered like a user lookup by id (1 with the FriendInfo, or 2).
 */
class FriendContactCallback extends FriendInfoCallback {
	FriendContactCallback(Handler handler) {
		super(Boolean.TRUE, handler);
	}
}
