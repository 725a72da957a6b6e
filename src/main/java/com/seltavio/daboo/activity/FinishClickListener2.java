package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: FinishClickListener2
 * @Description: 关闭当前页面
 */
class FinishClickListener2 implements View.OnClickListener {
    /**
     * The listener holds the activity it finishes, so that activity stays reachable while the
     * listener is attached.
     */
    FinishClickListener2(ShowPhoneContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final ShowPhoneContactsActivity activity;
}
