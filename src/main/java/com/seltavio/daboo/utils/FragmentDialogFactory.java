/*
 * Supplies DialogFactory with the hosting fragment's activity and target fragment. It asks the
 * fragment on every call, so listeners see the fragment's current state rather than values
 * captured when the dialog was built. getActivity returns null once the fragment is detached, and
 * the listeners check for that.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

class FragmentDialogFactory extends DialogFactory{
    final AlertDialogFragment fragment;

    FragmentDialogFactory(AlertDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Object getTarget() {
        return getTargetFragment();
    }
    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }
    public Fragment getTargetFragment()
    {
        return fragment.getTargetFragment();
    }

}
