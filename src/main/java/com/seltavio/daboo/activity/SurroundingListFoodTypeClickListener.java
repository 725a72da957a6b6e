/*
 * Forwards a tap on the food-type button to the list screen's showPopup, with false and the tapped
 * view.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: SurroundingListFoodTypeClickListener
 * @Description: 关闭弹出框的点击事件
 */
class SurroundingListFoodTypeClickListener implements View.OnClickListener {
    SurroundingListFoodTypeClickListener(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing false opens the popup of the tapped button, the same as SurroundingListSortTypeClickListener does.
        activity.showPopup(false, v);
    }

    final SurroundingListActivity activity;
}
