/*
 * Click handler that finishes the health balance screen it was created for, whichever view was
 * clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HealthBalanceCloseClickListener implements View.OnClickListener
{
    final HealthBalanceActivity activity;

    HealthBalanceCloseClickListener(HealthBalanceActivity activity)
    {
    	this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.finish();
    }
}
