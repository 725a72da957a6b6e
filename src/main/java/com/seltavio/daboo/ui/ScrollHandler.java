/*
 * Animation loop for TouchScroller. Each message advances the Scroller, reports the x change to
 * the callback, and reposts itself until the scroll finishes. It then either settles (fling
 * message 0) or ends the scroll.
 */
package com.seltavio.daboo.ui;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {

    final TouchScroller owner;

    ScrollHandler(TouchScroller touchScroller) {
        owner = touchScroller;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.scroller.computeScrollOffset();
        int x = owner.scroller.getCurrX();
        // The delta is old minus new: going from 0 to -20 reports +20.
        int diff = owner.scrollX - x;

        owner.scrollX = x;

        if (diff != 0) {
            owner.callback.onScrollBy(diff);
        }

        if (Math.abs(x - owner.scroller.getFinalX()) < 1) {
            owner.scroller.getFinalX();
            owner.scroller.forceFinished(true);
        }
        if (!owner.scroller.isFinished()) {
            owner.handler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) { // fling message
            owner.finishScroll();
        } else {
            owner.endScroll();
        }
    }

}
