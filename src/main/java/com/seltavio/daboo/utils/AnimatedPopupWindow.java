/*
 * PopupWindow whose dismiss first plays the owner's hide animation on its menu view, and only
 * closes the window once DismissAnimationListener sees that animation end.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.PopupWindow;

class AnimatedPopupWindow extends PopupWindow{
	final SurroundingMenuPopup owner;

	public AnimatedPopupWindow(SurroundingMenuPopup owner, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.owner = owner;
	}

	/**
	 * Closes at once without animation; DismissAnimationListener calls this when the hide
	 * animation ends.
	 */
	final void dismissImmediately() {
		super.dismiss();
	}

	/**
	 * 在消失时添加动画，并在动画结束时调用原对象中的默认dismiss方法，
	 * 实现隐藏功能。
	 */
	@Override
	public void dismiss() {
		owner.menuView.startAnimation(owner.hideAnim);
		owner.hideAnim.setAnimationListener(new DismissAnimationListener(this));
	}
}
