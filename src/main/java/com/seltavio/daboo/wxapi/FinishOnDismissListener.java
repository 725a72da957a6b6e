/*
 * Finishes the given WXEntryActivity whenever the dialog it is attached to is dismissed.
 */
package com.seltavio.daboo.wxapi;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

    final WXEntryActivity activity;

    FinishOnDismissListener(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // finish activity
        activity.finish();
    }

}
