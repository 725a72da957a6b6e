/*
 * Reacts on the handler's thread to result codes for the password-change screen. Code 293 logs in
 * again with the new password, 294 and 444 toast any text carried in msg.obj, and 888 closes the
 * screen.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.request.DabooRequests;

class ChangePasswordHandler extends Handler
{
    final ChangePasswordActivity activity;

    ChangePasswordHandler(ChangePasswordActivity activity)
    {
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
    	// The progress dialog is hidden for every code, so the re-login branch has to show it
    	// again before starting its request.
    	this.activity.dismissProgressDialog();
        switch (msg.what)
        {
        case 293:
            // log in again with the new password
            this.activity.showProgressDialog(R.string.re_load);
            // The login reply goes to the activity's handler field, not to this instance, and uses
            // the text currently in the new-password field.
            DabooRequests.login(this.activity.session.getUserName(), this.activity.newPasswordEdit.getText().toString(), this.activity.handler);
            break;
        case 294:
        	if(msg.obj!=null)
        	{
        		this.activity.toast(String.valueOf(msg.obj));
        	}
            break;
        case 444:
        	if(msg.obj!=null)
        	{
        		this.activity.toast(String.valueOf(msg.obj));
        	}
            break;
        case 888:
            this.activity.finish();
            break;
        default:
            break;
        }
    }
}
