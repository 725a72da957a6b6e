/*
 * Drives the points display in a RollingTextView as a chain of messages. 3841 counts down by one
 * per message and, at zero, requests points. 3842 shows the points earned, 3843 shows the new
 * total, and 3844 ends the chain by adding the share button and clearing timerStarted. Each step
 * stores the next message in the activity's pendingMessage before sending it.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.request.TokenPostTask;
import com.seltavio.daboo.ui.RollingTextView;
import com.seltavio.daboo.utils.log.Logger;

class PointsMessageHandler extends Handler {

	final MessageDetailsActivity activity;
	private final RollingTextView view;

	PointsMessageHandler(MessageDetailsActivity aActivity, RollingTextView aView) {
		super();
		activity = aActivity;
		view = aView;
	}

	@Override
	public void handleMessage(Message msg) {

		// With no view, nothing is shown and the chain stops here, so 3844 is never reached.
		if (view == null) {
			return;
		}
		Logger.debugTagged("hong", "number = " + msg.arg1 + " what =" + msg.what);
		switch (msg.what) {
		// countdown tick; at zero the points are requested
		case 3841:
			if (msg.arg1 > 0) {

				view.rollText(String.valueOf(msg.arg1), 24);

				// For example, arg1 of 3 shows "3" and queues 3841 with arg1 of 2. After "1" is
				// shown, the next message carries 0 and takes the request branch.
				activity.pendingMessage = new Message();
				activity.pendingMessage.arg1 = msg.arg1;
				activity.pendingMessage.arg1--;
				activity.pendingMessage.what = 3841;

				activity.sendDelayedMessage(activity.pendingMessage);
			} else {

				if (activity.session.isLogin()) {
					PointsRequestCallback tempCallback = new PointsRequestCallback(this);
					Bundle tempBundle = new Bundle();

					tempBundle.putString("remark", activity.getString(R.string.message_showing));
					tempBundle.putString("type", "2");

					TokenPostTask tempTask = new TokenPostTask(activity, tempCallback);
					tempTask.setListener(tempCallback);

					// relatedid comes from the coupon first and otherwise from the surrounding
					// bean. With neither, no request runs and no further message is sent.
					if (activity.coupon != null) {

						tempBundle.putString("relatedid", activity.coupon.getId());
						tempTask.execute(tempBundle);
					} else if (activity.surroundingBean != null) {
						tempBundle.putString("relatedid", String.valueOf(activity.surroundingBean.getId()));
						tempTask.execute(tempBundle);
					}
				} else {
					// A logged-out user skips the request and goes straight to the final step.
					activity.pendingMessage = new Message();
					activity.pendingMessage.what = 3844;
					sendMessage(activity.pendingMessage);
				}

			}
			break;
		// earned points
		case 3842:
			view.rollText("+" + msg.arg1 + activity.getString(R.string.accumulate_points), 14);

			activity.pendingMessage = new Message();
			activity.pendingMessage.what = 3843;
			// The total arrives in arg2 of 3842 and moves to arg1 for 3843.
			activity.pendingMessage.arg1 = msg.arg2;
			sendMessageDelayed(activity.pendingMessage, 1000);
			break;
		// total points
		case 3843:
			view.rollText(msg.arg1 + activity.getString(R.string.points), 14);
			activity.pendingMessage = new Message();
			activity.pendingMessage.what = 3844;
			sendMessageDelayed(activity.pendingMessage, 1000);
			break;
		case 3844:
			activity.addShareButton();
			activity.timerStarted = false;
			break;
		}
	}
}
