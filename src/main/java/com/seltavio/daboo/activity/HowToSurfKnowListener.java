/*
 * Click listener for the button on the adapter's third page. It finishes the activity reached
 * through the HowToSurfPagerAdapter.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HowToSurfKnowListener implements View.OnClickListener {

    final HowToSurfPagerAdapter adapter;

    HowToSurfKnowListener(HowToSurfPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View arg0) {
        adapter.activity.finish();
    }
}
