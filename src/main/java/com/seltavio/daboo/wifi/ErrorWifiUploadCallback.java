/*
 * Completion handler for the failed-connection upload. A result code of 3841 logs the sent beans
 * and deletes the stored list, so the next uploadErrorWifis call has nothing to resend. Any other
 * code keeps the list for a later attempt.
 */
package com.seltavio.daboo.wifi;

import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.utils.log.Logger;

import java.util.ArrayList;

/**
 * 提供一个回调处理
 */
class ErrorWifiUploadCallback implements PositionCallback {
	final WifiListManager owner;
	private final ArrayList wifis;

	ErrorWifiUploadCallback(WifiListManager owner, ArrayList wifis) {
		this.owner = owner;
		this.wifis = wifis;

	}

	@Override
	public void onPositionResult(int requestCode, ApiResult result) {
		// Only this result code clears the key; every other code leaves the stored BSSIDs in
		// place.
		if (3841 == result.resultCode) {
			Logger.debug("upload error wifi successful :"+wifis);
			owner.prefs.edit().remove("wifi_disabled_list").commit();
		}

	}
}
