/*
 * Adds the share button to MessageDetailsActivity unless its timerStarted flag is already set.
 */
package com.seltavio.daboo.activity;

class WebPageRefreshRunnable implements Runnable {
	final WebPageClient owner;


	WebPageRefreshRunnable(WebPageClient client) {
		this.owner =client;
	}

	public void run() {
		if (!this.owner.activity.timerStarted) {
            this.owner.activity.addShareButton();
		}

	}
}
