/*
 * Gesture listener for TouchScroller: a fling restarts the shared Scroller from x 0 and posts
 * message 0 for ScrollHandler to animate.
 */
package com.seltavio.daboo.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    final TouchScroller owner;

    ScrollGestureListener(TouchScroller touchScroller) {
        owner = touchScroller;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        owner.scrollX = 0;
        // The velocity is negated so that the handler's old-minus-new deltas carry the finger's
        // sign.
        owner.scroller.fling(owner.scrollX, 0, (int) (-velocityX), 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
        owner.startScrollMessage(0); // fling message
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

}
