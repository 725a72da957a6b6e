/*
 * Runs the dialog's positive listener with its stored which value, then dismisses the dialog
 * whether or not a listener exists.
 */
package com.seltavio.daboo.utils;

import android.view.View;

class DialogPositiveClickListener implements View.OnClickListener {

    final SimpleAlertDialog dialog;

    DialogPositiveClickListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialog, dialog.positiveWhich);
        }
        dialog.dismiss();
    }
}
