/*
 * Handles login outcomes for LoginActicity on the handler's thread. 888 dismisses the progress
 * dialog, toasts success, opens MainActivity when IM.isRelogin is set, and finishes the login
 * screen. 444 dismisses the dialog and toasts msg.obj as text when one is present.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.im.server.IM;

class LoginHandler extends Handler {

    final LoginActicity activity;

    LoginHandler(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 888:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            activity.toast(R.string.login_successful);
            // Without the relogin flag only the login screen closes, so the screen beneath it
            // shows again.
            if (IM.isRelogin) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
            activity.finish();
            break;
        case 444:
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (msg.obj != null) {
                activity.toast(String.valueOf(msg.obj));
            }
            break;
        }
    }

}
