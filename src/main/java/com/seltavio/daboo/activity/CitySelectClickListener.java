/*
 * On click, broadcasts the trimmed city name text with action intent.action.get.city and extra key
 * city, then closes the screen.
 */
package com.seltavio.daboo.activity;

import android.content.Intent;
import android.view.View;

class CitySelectClickListener implements View.OnClickListener
{
    final CurrentCityActivity activity;
    
    CitySelectClickListener(CurrentCityActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
    	Intent data = new Intent("intent.action.get.city");
    	data.putExtra("city", this.activity.cityNameView.getText().toString().trim());
    	this.activity.sendBroadcast(data);
    	this.activity.finish();
    }
}
