/*
 * On every global layout pass of the login screen, asks AppUtils to scroll the activity's
 * scrollView toward layoutContainer after a delay.
 */
package com.seltavio.daboo.activity;

import android.view.ViewTreeObserver;

import com.seltavio.daboo.utils.AppUtils;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LoginActicity activity;

    LoginLayoutListener(LoginActicity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        AppUtils.scrollToBottomDelayed(activity.scrollView, activity.layoutContainer);
    }
}
