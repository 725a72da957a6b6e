/*
 * Forwards each click to SurroundingListActivity.showPopup, passing true and the clicked view as
 * its arguments.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: ExpandClickListener
 * @Description: 打开弹出框的点击事件
 */
class ExpandClickListener implements View.OnClickListener {

    ExpandClickListener(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopup(true, v);
    }

    final SurroundingListActivity activity;
}
