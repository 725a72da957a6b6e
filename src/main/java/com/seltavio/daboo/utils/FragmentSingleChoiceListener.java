/*
 * Forwards single-choice row clicks to the factory's target when it implements
 * SingleChoiceCallback, passing the dialog, its request code and the checked position.
 */
package com.seltavio.daboo.utils;

import android.view.View;
import android.widget.AdapterView;

class FragmentSingleChoiceListener implements AdapterView.OnItemClickListener{
    final DialogFactory factory;

    private final SimpleAlertDialog dialog;
    private final int requestCode;

    FragmentSingleChoiceListener(DialogFactory factory, SimpleAlertDialog dialog, int requestCode) {
        this.factory = factory;
        this.dialog = dialog;
        this.requestCode = requestCode;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The target is fetched again on each click, and a null or non-implementing target means
        // nothing is reported.
        Object target = factory.getTarget();
        if (target != null && target instanceof SingleChoiceCallback) {
            ((SingleChoiceCallback) target).onItemChecked(dialog, requestCode, position);
        }
    }
}
