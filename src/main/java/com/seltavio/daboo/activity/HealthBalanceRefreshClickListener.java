/*
 * On any click, asks the health balance activity to open its history view through openHistory.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HealthBalanceRefreshClickListener implements View.OnClickListener
{
    final HealthBalanceActivity activity;
    HealthBalanceRefreshClickListener(HealthBalanceActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.openHistory();
    }
}
