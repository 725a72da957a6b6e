/*
 * Ignores the intent's contents and calls requestHealthInfo on every broadcast it gets; it does
 * not register itself.
 */
package com.seltavio.daboo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "myhealth.completion" for MyEquipmentActivity and loads the latest reading again.
 */
class CompletionReceiver extends BroadcastReceiver {
	private final MyEquipmentActivity activity;

	CompletionReceiver(MyEquipmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.requestHealthInfo();
	}
}
