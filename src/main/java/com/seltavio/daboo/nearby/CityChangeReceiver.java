/*
 * Listens for the city broadcast, stores the new city on the fragment, starts a pull-down refresh
 * of its list and saves the city in preferences.
 */
package com.seltavio.daboo.nearby;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CityChangeReceiver extends BroadcastReceiver {
	final FindFragment fragment;

	CityChangeReceiver(FindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the city action is handled; a missing extra yields null, which then becomes the
		// current and saved city.
		if (action.equals("intent.action.get.city")) {
			fragment.city = intent.getStringExtra("city");
			fragment.refreshList.doPullRefreshing(true, 500L);
			if (fragment.preferences != null) {
				fragment.preferences.edit().putString("city", fragment.city)
						.commit();
			}
		}
	}
}
