/*
 * When the finger lifts off the emoji picker, posts message 1 to the activity's face-change
 * handler after 100 ms, so the page dot is read after the release.
 */
package com.seltavio.daboo.im.ui.groupchat;

import android.view.MotionEvent;
import android.view.View;

class FaceTouchListener implements View.OnTouchListener {
    final GroupchatActivity activity;

    FaceTouchListener(GroupchatActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                activity.mFaceChangeHandler.sendEmptyMessageDelayed(1,
                        100);
                break;
        }
        // Returning false leaves the touch to the view itself, so swiping still works.
        return false;
    }
}
