/*
 * Hosts a SimpleAlertDialog inside a support DialogFragment. onCreateDialog hands the arguments
 * bundle, target fragment and activity to a FragmentDialogFactory. show refuses to add a second
 * copy, and onCancel reports cancellation to the target fragment and to the activity. The argument
 * keys read here match the ones DialogArgsBuilder.toBundle writes.
 */
package com.seltavio.daboo.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * dialog 添加出来，确保dialog唯一的只存在一个实例，而不会出现重复
 */
public class AlertDialogFragment extends DialogFragment {

    public AlertDialogFragment(){}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Cancelable is applied to the fragment itself, and it is only changed when the key is
        // present.
        if(args != null && args.containsKey("argCancelable")) {
            boolean cancelable = args.getBoolean("argCancelable",true);
            setCancelable(cancelable);
        }

        return new FragmentDialogFactory(this).createDialog(args, getTargetFragment(), getActivity());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Running pending transactions first lets findFragmentByTag see a show committed just
        // before, so two quick calls with the same tag add only one dialog. With a null tag, only
        // this instance's added or removing state guards against a repeat.
        manager.executePendingTransactions();
        if ((tag != null && manager.findFragmentByTag(tag) != null) || isAdded() || isRemoving()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Bundle args = getArguments();
        // A missing request code is reported as 0. When both the target fragment and the activity
        // implement DialogCancelCallback, both are told, target first.
        int oldRequestCode = 0;
        if(args != null && args.containsKey("argRequestCode"))
            oldRequestCode = args.getInt("argRequestCode");
        Fragment fragment = getTargetFragment();
        if (fragment != null && fragment instanceof DialogCancelCallback) {
            ((DialogCancelCallback) fragment).onDialogCancelled((SimpleAlertDialog) dialog,oldRequestCode, ((SimpleAlertDialog) dialog).getCustomView());
        }

        if (getActivity() != null && getActivity() instanceof DialogCancelCallback) {
            ((DialogCancelCallback) getActivity()).onDialogCancelled((SimpleAlertDialog) dialog,oldRequestCode, ((SimpleAlertDialog) dialog).getCustomView());
        }
    }
}
