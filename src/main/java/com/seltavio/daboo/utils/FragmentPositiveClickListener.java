/*
 * Reports a positive button click to the factory's target and then to its context, each only if it
 * implements DialogButtonCallback. The call passes the request code fixed at creation and the
 * dialog's custom view. If both implement the callback, both are called, target first. The casts
 * rely on the listener being attached to a SimpleAlertDialog, as createDialog does.
 */
package com.seltavio.daboo.utils;

import android.content.DialogInterface;

class FragmentPositiveClickListener implements DialogInterface.OnClickListener{

    final DialogFactory factory;

    private final int requestCode;

    FragmentPositiveClickListener(DialogFactory factory, int requestCode) {
        this.factory = factory;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The which argument is not read; the stored request code identifies the dialog instead.
        Object target = factory.getTarget();
        if (target != null && target instanceof DialogButtonCallback) {
            ((DialogButtonCallback) target).onDialogPositiveButtonClicked((SimpleAlertDialog) dialogInterface, requestCode, ((SimpleAlertDialog) dialogInterface).getCustomView());
        }
        if (factory.getContext() != null && factory.getContext() instanceof DialogButtonCallback) {
            ((DialogButtonCallback) factory.getContext()).onDialogPositiveButtonClicked((SimpleAlertDialog) dialogInterface, requestCode, ((SimpleAlertDialog) dialogInterface).getCustomView());
        }
    }
}
