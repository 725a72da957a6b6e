package com.seltavio.daboo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Target of the app's alarms. "com.seltavio.daboo.ALARM_WAKE_UP_ACTION" carries the service
 * action to start as its data (action:com.seltavio.daboo.START_AUTO_CONN or ...PING);
 * "com.seltavio.daboo.ALARM_RESTART_ACTION" starts the app again from its launcher screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.seltavio.daboo.ALARM_WAKE_UP_ACTION".equals(action)) {
			Uri data = intent.getData();
			if (data != null && "action".equals(data.getScheme())) {
				Intent service = new Intent(data.getSchemeSpecificPart());
				service.setPackage(context.getPackageName());
				context.startService(service);
			}
		} else if ("com.seltavio.daboo.ALARM_RESTART_ACTION".equals(action)) {
			Intent launch = context.getPackageManager()
					.getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launch);
			}
		}
	}
}
