/*
 * Wraps list row clicks so that the dialog's stored item listener runs first and the dialog is
 * then dismissed, so every row click closes the dialog.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {

    final SimpleAlertDialog dialog;

    DialogItemClickListener(SimpleAlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (dialog.itemClickListener != null) {
            dialog.itemClickListener.onItemClick(adapterView, view, i, l);
        }
        // Dismissal happens even when no item listener was stored.
        dialog.dismiss();
    }
}
