/*
 * Applies the reset-password request outcome on the handler's thread. Both handled codes dismiss
 * the progress dialog if it exists.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class ResetPasswordHandler extends Handler
{
	final ResetPasswordActivity activity;
	
	ResetPasswordHandler(ResetPasswordActivity activity)
	{
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Code 444 keeps the activity open and toasts the message object as text when one is
		// present.
		case 444:
			if (activity.progressDialog != null) 
				activity.progressDialog.dismiss();
			
			if (msg.obj != null) {
				activity.toast(String.valueOf(msg.obj));
			}
			
			break;

		// Code 888 shows the login success string and closes the activity.
		case 888:
			if (activity.progressDialog != null) 
				activity.progressDialog.dismiss();
			
			activity.toast(R.string.login_successful);
			activity.finish();
			
			break;
		default:
			break;
		}
	}
}
