package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: CloseClickListener2
 * @Description: 关闭弹出框的点击事件
 */
class CloseClickListener2 implements View.OnClickListener {
    CloseClickListener2(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing false closes the popup, the same as CancelClickListener does.
        activity.showPopup(false, v);
    }

    final SurroundingListActivity activity;
}
