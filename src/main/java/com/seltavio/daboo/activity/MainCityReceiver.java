/*
 * Receives the intent.action.get.city broadcast and stores its "city" extra in
 * MainActivity.savedCity. The city is shown in title slot 1 only while the find tab is current,
 * and cityDialogAnswer is then reset to 0.
 */
package com.seltavio.daboo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seltavio.daboo.R;

class MainCityReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainCityReceiver(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("intent.action.get.city")) {
            activity.savedCity = intent.getStringExtra("city");
            if (R.id.tab_id_find == activity.tabLayout.getCurrentTabMember().getTabId()) {
                activity.titleView.setText(1, activity.savedCity);
            }
            activity.cityDialogAnswer = 0;
        }
    }
    
}
