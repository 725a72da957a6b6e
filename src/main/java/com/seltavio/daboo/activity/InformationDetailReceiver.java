/*
 * Broadcast receiver for a friend detail screen. On the friend-deleted action it toasts and
 * finishes if the deleted user is the one shown. On contactAddSuccessAction for that user it posts
 * message 18 to the activity's handler.
 */
package com.seltavio.daboo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltavio.daboo.R;

class InformationDetailReceiver extends BroadcastReceiver {

    final InformationDetailActivity activity;

    InformationDetailReceiver(InformationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction must be non-null here, since equals is called on its result.
        if (intent.getAction().equals("daboo.deletefriend.receiver")) {
            String from = intent.getStringExtra("from");

            if (from != null && from.equals(activity.userId)) {
                activity.toast(R.string.delete_friend_suc);
                activity.finish();
            }

        } else if (InformationDetailActivity.contactAddSuccessAction.equals(intent.getAction())) {
            String from = intent.getStringExtra("from");
            if (activity.userId.equals(from)) {
                // Posting to the handler moves the redraw into InformationDetailHandler case 18.
                activity.handler.sendEmptyMessage(18);
            }
        }
    }
}
