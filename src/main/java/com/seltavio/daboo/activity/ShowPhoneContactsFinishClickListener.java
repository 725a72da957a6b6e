/*
 * Closes the phone-contacts screen by finishing it on any click.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: ShowPhoneContactsFinishClickListener
 * @Description: 关闭当前页面
 */
class ShowPhoneContactsFinishClickListener implements View.OnClickListener {
    /**
     * The listener holds the activity it finishes, so that activity stays reachable while the
     * listener is attached.
     */
    ShowPhoneContactsFinishClickListener(ShowPhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // finish only starts the close, and the activity's lifecycle callbacks still run
        // afterwards.
        activity.finish();
    }

    final ShowPhoneContactsActivity activity;
}
