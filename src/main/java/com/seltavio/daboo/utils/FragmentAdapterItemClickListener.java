/*
 * Forwards adapter row clicks to the factory's target when it implements ListDialogCallback,
 * passing the dialog, its request code and the row position. The dialog itself is closed
 * separately by DialogItemClickListener.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

class FragmentAdapterItemClickListener implements AdapterView.OnItemClickListener {

    final DialogFactory factory;

    private final SimpleAlertDialog dialog;
    private final int requestCode;

    FragmentAdapterItemClickListener(DialogFactory factory, SimpleAlertDialog dialog, int requestCode) {
        this.factory = factory;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The target is fetched again on each click; a null or non-implementing target means
        // nothing is reported.
        Object target = factory.getTarget();
        if (target != null && target instanceof ListDialogCallback) {
            ((ListDialogCallback) target).onItemClicked(dialog, requestCode, position);
        }
    }
}
