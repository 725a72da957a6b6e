/*
 * Forwards row clicks of a single-choice dialog to the factory's context when it implements
 * SingleChoiceCallback, passing the dialog, its request code and the checked position. The context
 * is looked up again on each click.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

class ContextSingleChoiceListener implements AdapterView.OnItemClickListener{
    final DialogFactory factory;

    private final SimpleAlertDialog dialog;
    private final int requestCode;

    ContextSingleChoiceListener(DialogFactory factory, SimpleAlertDialog dialog, int requestCode) {
        this.factory = factory;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A null context, or one that is not a SingleChoiceCallback, means the check is dropped
        // here.
        if (factory.getContext() != null && factory.getContext() instanceof SingleChoiceCallback) {
            ((SingleChoiceCallback) factory.getContext()).onItemChecked(dialog, requestCode, position);
        }
    }
}
