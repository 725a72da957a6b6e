/*
 * Click handler that finishes the how-to-get-points screen it belongs to, ignoring which view was
 * clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class HowGetPointsCloseClickListener implements View.OnClickListener
{
    final HowGetPointsActivity activity;
    HowGetPointsCloseClickListener(HowGetPointsActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.finish();
    }
}
