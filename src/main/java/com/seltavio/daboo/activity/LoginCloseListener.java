/*
 * Click listener that closes the login screen by calling finish on the LoginActicity it holds.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class LoginCloseListener implements View.OnClickListener {

    final LoginActicity activity;

    LoginCloseListener(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
