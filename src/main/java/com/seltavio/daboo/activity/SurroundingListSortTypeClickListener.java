/*
 * Forwards a tap on the sort-type button to showPopup with false and the tapped view. It behaves
 * the same as the food-type listener.
 */
package com.seltavio.daboo.activity;

import android.view.View;

/**
 * @ClassName: SurroundingListSortTypeClickListener
 * @Description: 关闭弹出框的点击事件
 */
class SurroundingListSortTypeClickListener implements View.OnClickListener {
    SurroundingListSortTypeClickListener(SurroundingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Same call as SurroundingListFoodTypeClickListener: showPopup opens the tapped button's popup.
        activity.showPopup(false, view);
    }

    final SurroundingListActivity activity;
}
