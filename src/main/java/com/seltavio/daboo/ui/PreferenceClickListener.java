/*
 * Click handler that flips the preference view's check box on each click, ignoring views whose
 * check box is absent or not clickable.
 */
package com.seltavio.daboo.ui;

import android.view.View;

class PreferenceClickListener implements View.OnClickListener {

    final PreferenceView view;

    PreferenceClickListener(PreferenceView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (this.view.checkBox != null && this.view.checkBox.isClickable()) {
            this.view.checkBox.setChecked(!this.view.checkBox.isChecked());
        }
    }
}
