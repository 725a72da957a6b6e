/*
 * Close button for registration: it tries goBack first and finishes the activity only when goBack
 * returns false.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class RegisterCloseClickListener implements View.OnClickListener {
    final UserRegisterActivity activity;

    RegisterCloseClickListener(UserRegisterActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        if (!activity.goBack()) {
            activity.finish();
        }
    }
}
