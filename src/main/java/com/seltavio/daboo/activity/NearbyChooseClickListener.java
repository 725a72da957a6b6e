/*
 * Opens the filter popup: it hides the choose button, shows the ok button and then shows
 * popupView. AnimatedPopupWindow.dismiss reverses these two button changes.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.R;

class NearbyChooseClickListener implements View.OnClickListener {
    final TaListActivity activity;

    NearbyChooseClickListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        activity.getTitleView().findViewById(R.id.btn_nearby_choose).setVisibility(View.GONE);
        activity.getTitleView().findViewById(R.id.btn_nearby_ok).setVisibility(View.VISIBLE);
        activity.showPopup(activity.popupView);
    }
}
