/*
 * Receives positive and negative button clicks with the dialog, its request code and its custom
 * view, so that entered values can be read back.
 */
package com.seltavio.daboo.utils;

import android.view.View;

/**
 * Dialog按钮回调
 */
public interface DialogButtonCallback {
    void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int requestCode,View view);
    void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int requestCode,View view);
}
