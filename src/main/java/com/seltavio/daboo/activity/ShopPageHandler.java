/*
 * Message 3841 drives a self-rescheduling ticker. On each tick while the page is active, it shows
 * the next tempMessages entry in rollView, or hides rollView when the list is empty, then queues
 * the same message again through sendDelayed.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShopPageHandler extends Handler {
    final ShopPageActivity activity;
    ShopPageHandler(ShopPageActivity activity) {
    	this.activity = activity;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 3841:
            if (activity.active) {
        		if(activity.tempMessages.size()>0){
    	    		activity.emptyLayout.setVisibility(View.GONE);
            		// The modulo keeps pageIndex in range if the list shrank: with size 3 and
            		// index 5, entry 2 is shown and the index then wraps to 0.
            		activity.pageIndex=activity.pageIndex%activity.tempMessages.size();
            		activity.rollView.setData(activity.tempMessages.get(activity.pageIndex));
            		activity.pageIndex++;
            		if(activity.pageIndex==activity.tempMessages.size()){
            			activity.pageIndex=0;
            		}
            	}else{
    	    		activity.rollView.hideViews();
            	}
            }
            // One Message is created lazily and reused; it is rescheduled even while the page is
            // inactive, so ticks keep arriving.
            if (activity.pendingMessage == null) {
                activity.pendingMessage = new Message();
                activity.pendingMessage.what = 3841;
            }
            activity.sendDelayed(activity.pendingMessage);
            break;
        }
    }
}
