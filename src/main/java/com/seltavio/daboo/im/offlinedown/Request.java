/*
 * Pairs the message to download with a notification flag that defaults to true. ConnectionThread
 * reads the message field directly.
 */
package com.seltavio.daboo.im.offlinedown;

import com.seltavio.daboo.im.entity.DabooMessage;

public class Request {
	DabooMessage dabooMessage;
	
	boolean showNotify = true;

	public DabooMessage getDabooMessage() {
		return dabooMessage;
	}

	public void setDabooMessage(DabooMessage dabooMessage) {
		this.dabooMessage = dabooMessage;
	}

	public boolean isShowNotify() {
		return showNotify;
	}

	public void setShowNotify(boolean showNotify) {
		this.showNotify = showNotify;
	}
	
	
	
}
