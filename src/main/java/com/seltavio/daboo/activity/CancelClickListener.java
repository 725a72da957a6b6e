package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: CancelClickListener
 * @Description: 关闭弹出框的点击事件
 */
class CancelClickListener implements View.OnClickListener {
    CancelClickListener(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Same call as CloseClickListener2, so either control closes the popup the same way.
        activity.showPopup(false, view);
    }

    final SurroundingListActivity activity;
}
