/*
 * Defers one JsCallback.dispatchState call with a captured state, so it can be run on the UI
 * thread.
 */
package com.seltavio.daboo.activity;

class JsStateRunnable implements Runnable {

	final JsCallback owner;
	private final int state;

	JsStateRunnable(JsCallback aOwner, int aState) {
		owner = aOwner;
		state = aState;
	}

	@Override
	public void run() {
		owner.dispatchState(state);

	}

}
