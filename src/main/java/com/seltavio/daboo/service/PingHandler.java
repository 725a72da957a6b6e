/*
 * Handles message 100 on the looper it was built with and drives one ping: first a location
 * upload, when a user is logged in and a location is known, then the asynchronous ping request.
 */
package com.seltavio.daboo.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.entity.Session;

class PingHandler extends Handler {
	final PingTask task;

	PingHandler(PingTask task, Looper looper){
		super(looper);
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 100:
				if(Session.getInstance(null).isLogin() && GlobalContext.getInstance().getLocation() != null){
					task.updateLocation();
				}
				task.requestNetwork();
				break;
			default:
				break;
		}
	}
}
