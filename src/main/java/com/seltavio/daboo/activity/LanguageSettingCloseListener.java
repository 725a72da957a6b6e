/*
 * Click listener that finishes the LanguageSetting activity it holds, closing that screen
 * whichever view was clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class LanguageSettingCloseListener implements View.OnClickListener {

    final LanguageSetting activity;

    LanguageSettingCloseListener(final LanguageSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
