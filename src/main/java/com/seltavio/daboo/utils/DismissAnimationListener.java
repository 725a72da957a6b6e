/*
 * Finishes an AnimatedPopupWindow's dismissal by calling dismissImmediately when its hide
 * animation ends; start and repeat events are ignored.
 */
package com.seltavio.daboo.utils;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
	final AnimatedPopupWindow popup;

	DismissAnimationListener(AnimatedPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		popup.dismissImmediately();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
