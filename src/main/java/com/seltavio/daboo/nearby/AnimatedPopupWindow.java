package com.seltavio.daboo.nearby;

import android.view.View;
import android.widget.PopupWindow;

/**
 * dismiss() only plays the exit animation. The window closes through dismissImmediately when the
 * animation ends.
 */
class AnimatedPopupWindow extends PopupWindow {
    final FindFragment fragment;

    public AnimatedPopupWindow(FindFragment fragment, View contentView, int width, int height) {
        super(contentView, width, height);
        this.fragment = fragment;
    }

    final void dismissImmediately() {
        super.dismiss();
    }

    public void dismiss() {
        this.fragment.popupView.startAnimation(this.fragment.popHideAnim);
        // exitAnimation is shared, so each dismiss replaces its listener.
        this.fragment.popHideAnim.setAnimationListener(new PopupAnimationListener(this));
    }
}
