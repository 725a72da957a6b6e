/*
 * Closes PutContactListsActivity by finishing it when the back view is tapped.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class PutContactListsBackListener implements View.OnClickListener {

    final PutContactListsActivity activity;

    PutContactListsBackListener(PutContactListsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
