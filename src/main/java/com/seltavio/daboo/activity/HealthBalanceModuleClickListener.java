/*
 * On any click, asks the health balance screen to open its scanner with the fixed key
 * daboo_health.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HealthBalanceModuleClickListener implements View.OnClickListener
{
    final HealthBalanceActivity activity;
    HealthBalanceModuleClickListener(HealthBalanceActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.openScanner("daboo_health");
    }
}
