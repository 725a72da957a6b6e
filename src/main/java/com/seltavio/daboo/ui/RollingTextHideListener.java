/*
 * Animation listener that sets its target view to GONE once the animation ends. A null view is
 * ignored, and the start and repeat callbacks do nothing.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.view.animation.Animation;

class RollingTextHideListener implements Animation.AnimationListener {

    final RollingTextView rollingText;
    View view;

    RollingTextHideListener(RollingTextView rollingText, View view) {
        this.rollingText = rollingText;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
