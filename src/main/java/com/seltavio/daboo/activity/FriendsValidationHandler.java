/*
 * Dispatches friend-request messages for the validation screen. Code 1 sends the request with the
 * typed validation text, 2 toasts an error string, 17 confirms and closes the screen, and 18
 * reports failure.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class FriendsValidationHandler extends Handler
{
	final FriendsValidationActivity activity;
    FriendsValidationHandler(FriendsValidationActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void handleMessage(Message msg)
    {
    	switch(msg.what)
    	{
    		case 1:
    			activity.sendAddFriend(activity.validationEdit.getText().toString(), activity.userId, "0", -1L);
    			break;
    		case 2:
    			if(msg.obj!=null)
    			{
    				// msg.obj is cast to String here, so a payload of any other type throws
    				// ClassCastException.
    				activity.toast((String)msg.obj);
    			}
    			break;
    		case 17:
    			activity.toast(R.string.notify_friend_do_send);
    			activity.finish();
    			break;
    		case 18:
    			activity.toast(R.string.notify_friend_do_error);
    			break;
    		default:
    			break;
    	}
    }
}
