/*
 * Click handler that closes the points detail screen by finishing the activity it was built with,
 * whatever view was clicked.
 */
package com.seltavio.daboo.activity;

import android.view.View;

class AccumulatePointsCloseClickListener implements View.OnClickListener
{
    final AccumulatePointsDetailActivity activity;
    AccumulatePointsCloseClickListener(AccumulatePointsDetailActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	this.activity.finish();
    }
}
