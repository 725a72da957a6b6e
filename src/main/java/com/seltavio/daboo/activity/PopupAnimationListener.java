/*
 * Completes an animated NearByPopupWindow close: when the hide animation ends it calls dismissNow,
 * which removes the window without starting the animation again.
 */
package com.seltavio.daboo.activity;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    final NearByPopupWindow popup;

    PopupAnimationListener(NearByPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        popup.dismissNow();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

}
