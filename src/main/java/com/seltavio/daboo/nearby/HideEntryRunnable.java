/*
 * When run, hides the host fragment's followed label, reaching the fragment through the
 * FollowResponseCallback that posted it.
 */
package com.seltavio.daboo.nearby;

import android.view.View;

class HideEntryRunnable implements Runnable {
	final FollowResponseCallback owner;
	
	HideEntryRunnable(FollowResponseCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.host.attentionTv.setVisibility(View.GONE);
	}
}
