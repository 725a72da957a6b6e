/*
 * Drives the host fragment's rotating banner: while the host is active, each message 3841 shows
 * the next host.tempMessages entry in shopRollView, or hides the roll view when the list is empty.
 * It then reschedules itself with one reused Message.
 */
package com.seltavio.daboo.nearby;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seltavio.daboo.entity.TempMessage;

class BannerHandler extends Handler {

	final MainShopFragment host;
	BannerHandler(MainShopFragment host) {
		this.host = host;
	}
	
    @Override  
    public void handleMessage(Message msg) {  
        switch (msg.what) {  
        case 3841:  
    		if (host.isActive) {
    			if (host.tempMessages.size() > 0) {
    				host.shopMsgEmptyLayout.setVisibility(View.GONE);
    				// The modulo keeps status valid if the list shrank: with 3 messages and status
    				// 5, index 2 is shown, then status reaches 3 and wraps to 0.
    				host.status = host.status % host.tempMessages.size();
    				host.shopRollView.setData((TempMessage) host.tempMessages.get(host.status));
    				host.status++;
    				if (host.status == host.tempMessages.size()) {
    					host.status = 0;
    				}
    			} else {
    				host.shopRollView.hideViews();
    			}
    		}
    		if (host.pendingMessage == null) {
    			host.pendingMessage = new Message();
    			host.pendingMessage.what = 3841;
    		}
    		host.sendDelayedMessage(host.pendingMessage);
    		break;
        }  
    }  
}
