/*
 * Click listener that closes the HowToSurfActivity it holds by calling finish, whichever view was
 * clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HowToSurfCloseListener implements View.OnClickListener {
    
    final HowToSurfActivity activity;
    
    HowToSurfCloseListener(HowToSurfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
    
}
