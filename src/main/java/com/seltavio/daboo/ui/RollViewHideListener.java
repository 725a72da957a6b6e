/*
 * Animation listener that sets its target view to GONE when the animation ends. A null view is
 * ignored, and start and repeat events do nothing.
 */
package com.seltavio.daboo.ui;

import android.view.View;
import android.view.animation.Animation;

class RollViewHideListener implements Animation.AnimationListener {

    final RollView roll;
    View view;

    RollViewHideListener(RollView roll, View view) {
        this.roll = roll;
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
