/*
 * Receives the result of the points request made at the end of the countdown and continues
 * PointsMessageHandler's message chain.
 */
package com.seltavio.daboo.activity;

import android.os.Message;

import com.seltavio.daboo.entity.StatusBean;
import com.seltavio.daboo.request.StatusCallback;

class PointsRequestCallback implements StatusCallback {

	final PointsMessageHandler handler;

	PointsRequestCallback(PointsMessageHandler aHandler) {
		handler = aHandler;
	}

	@Override
	public void onResult(boolean aIsSuccess, StatusBean aBean) {
		// On success while logged in, the earned value is added to the user's integral, the
		// session is updated, and 3842 carries the earned and total points. Any other outcome
		// jumps to 3844.
		if (aIsSuccess && handler.activity.session.isLogin()) {
			int value = handler.activity.session.getUser().getIntegral();

			handler.activity.session.getUser().setIntegral(value + Integer.valueOf(aBean.value));
			handler.activity.session.startUpDate();

			handler.activity.pendingMessage = new Message();
			handler.activity.pendingMessage.what = 3842;
			handler.activity.pendingMessage.arg1 = Integer.valueOf(aBean.value);
			handler.activity.pendingMessage.arg2 = Integer.valueOf(aBean.totalvalue);
			handler.activity.sendDelayedMessage(handler.activity.pendingMessage);

		} else {
			handler.activity.pendingMessage = new Message();
			handler.activity.pendingMessage.what = 3844;
			handler.activity.sendDelayedMessage(handler.activity.pendingMessage);
		}
	}

}
