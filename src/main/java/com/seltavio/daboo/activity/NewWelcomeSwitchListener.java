/*
 * After each page switch in the welcome flow, sets the indicator's fill colour and shows the start
 * button only on the last welcome image.
 */
package com.seltavio.daboo.activity;

import android.graphics.Color;
import android.view.View;

import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

class NewWelcomeSwitchListener implements ViewSwitchListener {

    final NewWelcomeActivity activity;

    NewWelcomeSwitchListener(NewWelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitched(View view, int position) {
        activity.flowIndicator.setFillColor(Color
                .parseColor("#ff9b51"));
        // With 4 images, the button appears at position 3 and hides again when the user swipes
        // back.
        if (position == activity.welcomeImages.length - 1) {
            activity.startButton.setVisibility(View.VISIBLE);
        } else {
            activity.startButton.setVisibility(View.GONE);
        }
    }

}
