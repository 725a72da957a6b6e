/*
 * Shows results of InformationEditDisplayActivity's update requests. Every message first dismisses
 * and forgets any progress dialog. Then 103 toasts the success string, while 104 and 105 toast the
 * text carried in message.obj.
 */
package com.seltavio.daboo.activity;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;

class InformationEditHandler extends Handler {
    
    final InformationEditDisplayActivity activity;
    
    InformationEditHandler(InformationEditDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        switch (message.what) {
        case 103:

            activity.toast(activity.getResources().getString(R.string.update_suc));

            break;
        case 104:

            // For 104 and 105, message.obj must be non-null, since toString is called on it.
            activity.toast(message.obj.toString());

            break;
        case 105:
            activity.toast(message.obj.toString());
            break;
        }
    }
}
