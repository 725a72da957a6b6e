/*
 * Animation listener that sets a given view to GONE when the animation ends; start and repeat
 * events are ignored, and a null view is skipped.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndHider implements Animation.AnimationListener {
	final ShopRollView rollView;
	AnimationEndHider(ShopRollView rollView, View v) {
		super();
		this.rollView = rollView;
		this.v = v;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE rather than INVISIBLE, so the view also stops taking layout space once the
		// animation finishes.
		if (v != null)
			v.setVisibility(View.GONE);
	}

	private View v;

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
