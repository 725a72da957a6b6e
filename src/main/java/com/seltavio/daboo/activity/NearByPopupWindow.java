/*
 * Popup with an animated close: dismiss plays the activity's hideAnim on chooseView, restores the
 * title's choose button and attaches a PopupAnimationListener. That listener calls dismissNow, the
 * plain PopupWindow dismissal, when the animation ends.
 */
package com.seltavio.daboo.activity;

import android.view.View;
import android.widget.PopupWindow;

import com.seltavio.daboo.R;

class NearByPopupWindow extends PopupWindow {
    final NearByListActivity activity;

    public NearByPopupWindow(NearByListActivity activity,View view,int x,int y){
        super(view,x,y);
        this.activity = activity;
    }
    /**
     * Goes straight to PopupWindow.dismiss, skipping the animated override below.
     */
    final void dismissNow(){
      super.dismiss();
    }
    @Override
    public void dismiss() {
        activity.chooseView.startAnimation(activity.hideAnim);
        activity.getTitleView().findViewById(R.id.btn_nearby_choose).setVisibility(View.VISIBLE);
        activity.getTitleView().findViewById(R.id.btn_nearby_ok).setVisibility(View.GONE);
        activity.hideAnim.setAnimationListener(new PopupAnimationListener(this));
    }
}
