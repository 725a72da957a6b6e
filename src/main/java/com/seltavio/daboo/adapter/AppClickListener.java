/*
 * Forwards a tap on a recommended app's download bar to the adapter's current AppClickCallback,
 * with the tapped view and the app bound when the row was drawn; it does nothing while no callback
 * is set.
 */
package com.seltavio.daboo.adapter;

import android.view.View;

import com.seltavio.daboo.entity.RecommendedAppBean;

class AppClickListener implements View.OnClickListener {
    final RecommendedAppAdapter adapter;
    private final RecommendedAppBean app;

    AppClickListener(RecommendedAppAdapter adapter, final RecommendedAppBean app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onAppClick(view, app);
        }
    }
}
