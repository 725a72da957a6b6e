/*
 * Forwards row clicks of an adapter dialog to the factory's context when it implements
 * ListDialogCallback, passing the dialog, its request code and the row position. The context is
 * looked up again on each click.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

class ContextAdapterItemClickListener implements AdapterView.OnItemClickListener{
    final DialogFactory factory;

    private final SimpleAlertDialog dialog;
    private final int requestCode;

    ContextAdapterItemClickListener(DialogFactory factory, SimpleAlertDialog dialog, int requestCode) {
        this.factory = factory;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null context, or one that is not a ListDialogCallback, means the click is dropped
        // here.
        if (factory.getContext() != null && factory.getContext() instanceof ListDialogCallback) {
            ((ListDialogCallback) factory.getContext()).onItemClicked(dialog, requestCode, position);
        }
    }
}
