/*
 * Handles health-data messages for the health balance screen. Code 1 shows a received
 * UserHealthInfo, 2 toasts an error text, and 306 and 307 only log the update result at debug
 * level.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.entity.UserHealthInfo;
import com.seltavio.daboo.utils.log.Logger;

class HealthBalanceHandler extends Handler
{
	final HealthBalanceActivity activity;
	HealthBalanceHandler(HealthBalanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
	public void handleMessage(Message msg)
    {
    	// The progress bar is hidden for every code, including the log-only codes and unknown
    	// ones.
    	activity.dismissProgressBar();
    	switch(msg.what)
    	{
    		case 1:
    			if(msg.obj!=null)
    			{
    				// The payload for code 1 is cast straight to UserHealthInfo, so the sender
    				// must post that type.
    				UserHealthInfo info = (UserHealthInfo)msg.obj;
    				activity.showHealthInfo(info);
    			}
    			break;
    		case 2:
    			if(msg.obj!=null)
    			{
    				activity.toast(String.valueOf(msg.obj));
    			}
    			break;
    		case 306:
    			if(msg.obj!=null)
    			{
    				Logger.debug("UPDATE_HEALTH_SUCC:"+msg.obj.toString());
    			}
    			break;
    		case 307:
    			if(msg.obj!=null)
    			{
    				Logger.debug("UPDATE_HEALTH_FAIL:"+msg.obj.toString());
    			}
    			break;
    		default:
    			break;
    	}
    }
   
}
