/*
 * Runnable that, when run, removes one ImageView from the activity's WindowManager, which lets the
 * removal be scheduled for later.
 */
package com.seltavio.daboo.activity;

import android.widget.ImageView;

class MainRemoveViewRunnable implements Runnable {
    
    final MainActivity activity;
    
    private final ImageView view;
    
    MainRemoveViewRunnable(MainActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.windowManager.removeView(view);
    }
    
}
