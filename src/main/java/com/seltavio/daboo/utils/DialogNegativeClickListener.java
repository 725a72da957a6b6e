/*
 * Runs the dialog's negative listener with its stored which value, then dismisses the dialog
 * whether or not a listener exists.
 */
package com.seltavio.daboo.utils;

import android.view.View;

class DialogNegativeClickListener implements View.OnClickListener{

    final SimpleAlertDialog dialog;

    DialogNegativeClickListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialog, dialog.negativeWhich);
        }
        dialog.dismiss();
    }
}
