/*
 * Turns each content change into message 1 on the given handler, so the contact reload runs in
 * that handler's handleMessage instead of in this callback.
 */
package com.seltavio.daboo.nearby;

import android.database.ContentObserver;
import android.os.Handler;

class ContactChangeObserver extends ContentObserver {
	final FriendListFragment fragment;
	private Handler handler;

	public ContactChangeObserver(FriendListFragment fragment,
			Handler handler) {
		super(handler);
		this.fragment = fragment;
		this.handler = handler;
	}

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		this.handler.sendEmptyMessage(1);
	}
}
