/*
 * Builds its own request bundle and ignores whatever is passed to execute, then lets
 * FenceUpdateTask's doInBackground send it and deliver the result.
 */
package com.seltavio.daboo.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.seltavio.daboo.request.FenceUpdateTask;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.http.ResponseMessage;

/**
 * Refuses every nearby-coupon type: saves an empty subscription for this device (the same
 * "equipmentId" as BeSideCouponActivity sends) and answers the activity's onPositionResult.
 */
class BeSideCouponRefuseTask extends FenceUpdateTask {

	private final String equipmentId;

	BeSideCouponRefuseTask(BeSideCouponActivity activity) {
		super(activity);
		// The Wi-Fi MAC address is read once, on the thread that creates the task, and lowercased
		// by AppUtils.toLowerOrNull.
		equipmentId = AppUtils.toLowerOrNull(((WifiManager) activity.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress());
	}

	@Override
	protected ResponseMessage doInBackground(Bundle... params) {
		Bundle args = new Bundle();
		args.putString("equipmentId", equipmentId);
		// An empty sellerList stores a subscription with no types chosen.
		args.putString("sellerList", "");
		return super.doInBackground(args);
	}
}
