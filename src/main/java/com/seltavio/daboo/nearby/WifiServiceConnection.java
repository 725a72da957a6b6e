/*
 * Binds a WifiFragment to the Wi-Fi service. On connect it stores the binder's service as the
 * fragment's wifiConnector, registers the fragment as a listener and scans with false. On
 * disconnect it unregisters the fragment, clears the reference and rebinds.
 */
package com.seltavio.daboo.nearby;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.seltavio.daboo.service.WifiBinder;
import com.seltavio.daboo.service.WifiService;
import com.seltavio.daboo.utils.log.Logger;

class WifiServiceConnection implements ServiceConnection {
	final WifiFragment fragment;

	WifiServiceConnection(WifiFragment wifiFragment) {
		this.fragment = wifiFragment;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		fragment.wifiConnector = ((WifiBinder) service)
				.getService();
		fragment.wifiConnector.addListener(this.fragment);
		this.fragment.scanWifi(false);
		Logger.debugTagged(fragment.TAG, "onServiceConnected");
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The listener has to be removed before the field is nulled, since removal goes through
		// the old connector.
		fragment.wifiConnector.removeListener(this.fragment);
		fragment.wifiConnector = null;
		// Rebind while the fragment is still attached
		if ((this.fragment.isAdded()) && (!this.fragment.isDetached())) {
			// The rebind passes the fragment's serviceConnection field, so whatever object that
			// field holds receives the next connect.
			this.fragment.getActivity().bindService(
					new Intent(this.fragment.getActivity(),
							WifiService.class), this.fragment.serviceConnection,
					1);
		}
		Logger.debugTagged(this.fragment.TAG,"onServiceDisconnected");
	}
}
