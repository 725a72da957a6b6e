/*
 * Hosts one WifiFragment under the tag WiFiConnectionFragment, with a titled bar whose icon closes
 * the screen through a listener.
 */
package com.seltavio.daboo.activity;

import android.os.Bundle;

import com.seltavio.daboo.R;
import com.seltavio.daboo.nearby.WifiFragment;

public class WifiConnectionFragmentActivity extends BaseActivity {
	
	private WifiFragment connectionFragment;
	
	
	private void initTitleBar() {
        getTitleView().setTitle(getString(R.string.wifi_change));
        getTitleView().setOnIconClicked(new WifiConnectionFinishClickListener(this));
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_wifi_connection_layout);
		initTitleBar();
		// Reuses a fragment the manager restored under the tag, or else creates one; replace then
		// places it in the container on every onCreate.
		connectionFragment = (WifiFragment) getSupportFragmentManager().findFragmentByTag("WiFiConnectionFragment");
		if (null == connectionFragment) {
			connectionFragment = new WifiFragment();
			
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, connectionFragment, "WiFiConnectionFragment").commit();
	}

}
