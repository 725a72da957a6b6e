/*
 * Handles two alarm actions and ignores all others. The wake-up action names the service to start
 * in its data URI. The restart action relaunches the app from its launch intent.
 */
package com.seltavio.daboo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.seltavio.daboo.service.PostStatesService;

/**
 * Alarms of the services and of the version switch. ALARM_WAKE_UP_ACTION carries the service
 * action as its data ("action:com.seltavio.daboo.PING") and starts that service again;
 * ALARM_RESTART_ACTION starts the app's launcher screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.seltavio.daboo.ALARM_WAKE_UP_ACTION".equals(action)) {
			Uri data = intent.getData();
			// getSchemeSpecificPart drops the "action:" scheme, which leaves
			// com.seltavio.daboo.PING for the example data.
			String serviceAction = data == null ? null : data.getSchemeSpecificPart();
			if ("com.seltavio.daboo.PING".equals(serviceAction)) {
				// PING goes explicitly to PostStatesService; any other action is started as an
				// implicit intent limited to this package.
				context.startService(new Intent(context, PostStatesService.class).setAction(serviceAction));
			} else if (serviceAction != null) {
				context.startService(new Intent(serviceAction).setPackage(context.getPackageName()));
			}
		} else if ("com.seltavio.daboo.ALARM_RESTART_ACTION".equals(action)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				// NEW_TASK is needed to start an activity from a receiver's context.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
