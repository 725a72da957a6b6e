/*
 * Receives cancellation with the dialog, its request code and its custom view.
 */
package com.seltavio.daboo.utils;

import android.view.View;

/**
 * Dialog统一取消操作
 */
public interface DialogCancelCallback {
    void onDialogCancelled(SimpleAlertDialog dialog, int requestCode,View view);
}
