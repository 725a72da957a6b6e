/*
 * Runnable that CrashLogManager.install schedules to run cleanOldLogs with the given context.
 */
package com.seltavio.daboo.utils;

import android.content.Context;

class LogCleanupTask implements Runnable{

	private Context context;

	public LogCleanupTask(Context context){
		this.context = context;
	}
	@Override
	public void run() {
		CrashLogManager.cleanOldLogs(context);

	}

}
