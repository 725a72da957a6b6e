/*
 * Click handler that closes the health history screen by finishing the activity passed in,
 * whatever view was clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HealthBalanceHistoryCloseClickListener implements View.OnClickListener
{
    final HealthBalanceHistoryActivity activity;

    HealthBalanceHistoryCloseClickListener(HealthBalanceHistoryActivity activity)
    {
    	this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.finish();
    }
}
