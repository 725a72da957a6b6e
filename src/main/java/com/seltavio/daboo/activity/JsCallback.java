/*
 * Adds handling for callback ids that the base SimpleJSCallback leaves unhandled on the message
 * details screen. Id 2 calls showMap with the coupon's coordinates as strings. Id 4 carries a
 * numeric state that is posted to the UI thread and applied by dispatchState, which either adds
 * the share button or starts a rolling title.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;

import com.seltavio.daboo.js.SimpleJSCallback;
import com.seltavio.daboo.ui.RollingTextView;

class JsCallback extends SimpleJSCallback {

	final MessageDetailsActivity activity;

	public JsCallback(MessageDetailsActivity aActivity, Activity aActivity2) {
		super(aActivity2);
		activity = aActivity;
	}

	/**
	 * Only a coupon of type "0" branches on the state, and states outside 0 to 3 then do nothing.
	 * Any other coupon, or no coupon, always gets the share button.
	 */
	final void dispatchState(int value) {
		if (activity.coupon != null && "0".equals(activity.coupon.getType())) {
			switch (value) {
			case 0:
				activity.addShareButton();
				break;
			case 1:

				if (activity.ready) {
					RollingTextView tempView = new RollingTextView(activity);
					activity.titleView.setCustomView(tempView);

					activity.startRollingText(tempView);
					// Clearing ready turns any later state 1 into a no-op.
					activity.ready = false;
				}
				break;
			case 2:
			case 3:
				activity.addShareButton();
				break;
			}
		} else {
			activity.addShareButton();
		}
	}

	@Override
	public boolean onCallback(int aCallbackId, String... aDatas) {

		boolean returnValue = super.onCallback(aCallbackId, aDatas);
		if (!returnValue) {
			switch (aCallbackId) {
			case 2:
				if (aDatas.length == 1 && String.valueOf(2).equals(aDatas[0])) {
					double[] tempLatLng = (activity.coupon == null) ? null : activity.coupon.getLatLng();

					if (tempLatLng != null) {
						showMap(String.valueOf(tempLatLng[0]), String.valueOf(tempLatLng[1]));
					} else {
						showMap(null, null);
					}
					returnValue = true;
				}

				break;
			case 4:
				int value;
				if (aDatas.length == 1) {
					try {
						value = Integer.parseInt(aDatas[0]);
					} catch (NumberFormatException e) {
						// A non-numeric payload leaves returnValue false, so the callback is
						// reported unhandled.
						break;
					}

					activity.runOnUiThread(new JsStateRunnable(this, value));
					returnValue = true;
				}
				break;
			}
		}
		return returnValue;
	}
}
