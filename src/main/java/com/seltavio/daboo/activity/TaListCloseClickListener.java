/*
 * Close handler for the TaList screen. TaListPopupDismissListener clears popupWindow on dismiss,
 * so the press after a dismissal finishes the screen.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class TaListCloseClickListener implements View.OnClickListener {
    final TaListActivity activity;

    TaListCloseClickListener(TaListActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View v) {
        // A press closes an open popup first. The activity finishes only when no popup is showing.
        if (activity.popupWindow != null) {
            activity.popupWindow.dismiss();
        } else {
            activity.finish();
        }
    }
}
