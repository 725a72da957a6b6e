/*
 * On click, hides the title bar's choose button, shows its OK button and opens the choose popup
 * with the activity's chooseView; NearByPopupWindow.dismiss swaps the two buttons back.
 */
package com.seltavio.daboo.activity;

import android.view.View;

import com.seltavio.daboo.R;

class ChooseButtonClickListener implements View.OnClickListener {
    final NearByListActivity activity;

    ChooseButtonClickListener(NearByListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.getTitleView().findViewById(R.id.btn_nearby_choose).setVisibility(View.GONE);
        activity.getTitleView().findViewById(R.id.btn_nearby_ok).setVisibility(View.VISIBLE);
        activity.showChoosePopup(activity.chooseView);
    }
}
