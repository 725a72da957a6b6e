/*
 * Builder whose create result is an AlertDialogFragment holding the arguments bundle and, when
 * set, a target fragment that receives the callbacks.
 */
package com.seltavio.daboo.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FragmentDialogBuilder extends DialogArgsBuilder<Object, AlertDialogFragment> {

    private Fragment targetFragment;

    /**
     * The fragment that gets the dialog's button and list callbacks, besides its activity.
     */
    public FragmentDialogBuilder setTargetFragment(Fragment targetFragment) {
        this.targetFragment = targetFragment;
        return this;
    }

    @Override
    public Object create() {
        return createFragment();
    }

    public AlertDialogFragment createFragment() {
        Bundle args = toBundle();
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        // The framework request code is always 0; the dialog's own request code travels in the
        // bundle as argRequestCode.
        if (targetFragment != null)
            fragment.setTargetFragment(targetFragment, 0);
        return fragment;
    }
}
