/*
 * Popup window for TaListActivity whose dismiss is animated. The public dismiss plays
 * hideAnimation on the activity's popupView and restores the title buttons, and
 * TaListPopupAnimationListener later closes the window through dismissImmediately.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.seltavio.daboo.R;

class AnimatedPopupWindow extends PopupWindow {
    final TaListActivity activity;

    public AnimatedPopupWindow(TaListActivity taListActivity, View arg1,
            int arg2, int arg3) {

        super(arg1, arg2, arg3);
        this.activity = taListActivity;
    }

    /**
     * Calls PopupWindow.dismiss directly, because the overridden dismiss would only start the hide
     * animation again.
     */
    final void dismissImmediately() {
        super.dismiss();
    }

    /**
     * Only starts the hide animation and restores the title buttons. The window stays up until
     * TaListPopupAnimationListener calls dismissImmediately.
     */
    @Override
    public void dismiss() {
        activity.popupView.startAnimation(activity.hideAnimation);
        activity.getTitleView().findViewById(R.id.btn_nearby_choose)
                .setVisibility(View.VISIBLE);
        activity.getTitleView().findViewById(R.id.btn_nearby_ok)
                .setVisibility(View.GONE);
        activity.hideAnimation.setAnimationListener(new TaListPopupAnimationListener(this));
    }

}
