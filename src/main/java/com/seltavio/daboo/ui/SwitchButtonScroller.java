/*
 * Animates a SwitchButton's thumb toward its on or off position: animateTo starts a Scroller, and
 * run steps the thumb from the button's message queue until the scroll ends.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class SwitchButtonScroller implements Runnable {
	final SwitchButton button;

	public SwitchButtonScroller(SwitchButton button, Context context, Interpolator interpolator) {
		this.button = button;
		mScroller = new Scroller(context, interpolator);
	}

	public void animateTo(boolean checked) {
		// Example: thumbX 10 and onX 50 give a scroll of 40 px over button.duration milliseconds;
		// a thumb already at the target gives 0.
		int target = checked ? button.onX : button.offX;
		mScroller.startScroll(button.thumbX, 0, target - button.thumbX, 0, button.duration);
		// Queues the first run on the button's thread, which starts the frame loop.
		button.post(this);
	}

	private Scroller mScroller;

	public void run() {
		// Posts again a frame (16 ms) later until the Scroller reports the scroll finished.
		if (mScroller.computeScrollOffset()) {
			// Only the x offset is used; y stays 0.
			button.setThumbX(mScroller.getCurrX());
			button.invalidate();
			button.postDelayed(this, 16);
		}
	}

}
