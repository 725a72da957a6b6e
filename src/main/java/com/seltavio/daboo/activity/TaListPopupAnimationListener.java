/*
 * Connects an AnimatedPopupWindow's hide animation to its real dismissal.
 */
package com.seltavio.daboo.activity;

import android.view.animation.Animation;

/**
 * Completes the popup dismissal when the hide animation ends, so the window is not removed
 * mid-animation.
 */
class TaListPopupAnimationListener implements Animation.AnimationListener {
    final AnimatedPopupWindow popup;

    TaListPopupAnimationListener(AnimatedPopupWindow animatedpopupwindow) {
        popup = animatedpopupwindow;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This runs once when the animation ends. Start and repeat need no action, because only
        // the finished animation may remove the window.
        popup.dismissImmediately();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
