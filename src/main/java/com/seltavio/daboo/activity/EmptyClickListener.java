/*
 * Consumes clicks on a view in ShowPhoneContactsActivity without taking any action, so a tap there
 * has no effect.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: EmptyClickListener
 * @Description: 空的点击事件
 */
class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(ShowPhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }

    final ShowPhoneContactsActivity activity;
}
