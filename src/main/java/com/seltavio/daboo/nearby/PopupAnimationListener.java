package com.seltavio.daboo.nearby;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    final AnimatedPopupWindow popup;

    PopupAnimationListener(AnimatedPopupWindow popup) {
        this.popup = popup;
    }

    /**
     * Calls dismissImmediately rather than dismiss, which would start the exit animation again
     * instead of closing.
     */
    public void onAnimationEnd(Animation animation) {
        this.popup.dismissImmediately();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
