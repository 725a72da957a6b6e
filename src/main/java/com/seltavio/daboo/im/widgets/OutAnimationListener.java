/*
 * Hides a chosen view once the animation it listens to ends; the rolling text view attaches it to
 * its out animation so the replaced copy disappears.
 */
package com.seltavio.daboo.im.widgets;

import android.view.View;
import android.view.animation.Animation;

class OutAnimationListener implements Animation.AnimationListener {
    View view = null;

    OutAnimationListener(View v) {
        view = v;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        if (null != view)
            view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }
}
