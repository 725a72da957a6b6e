/*
 * Passes a click to the dialog's listener with code -1010, which is distinct from the standard
 * DialogInterface button codes. It does nothing when the dialog has no listener.
 */
package com.seltavio.daboo.wifi;

import android.view.View;

class UserPasswordClickListener implements View.OnClickListener {
    final WifiConfigDialog dialog;

    UserPasswordClickListener(WifiConfigDialog wifiConfigDialog) {
        this.dialog = wifiConfigDialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onClick(this.dialog, -1010);
        }
    }
}
