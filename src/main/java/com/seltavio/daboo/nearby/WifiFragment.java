/*
 * Manages Wi-Fi from a screen with two lists: access points that WifiListManager classifies as
 * saved, and all others as nearby. Scan results, connection changes and on/off state arrive
 * through the WifiLayerListener callbacks of wifiConnector, which is assigned outside this class
 * and may be null until then. Taps and context-menu items set selectedWifi and then either connect
 * directly or open a WifiConfigDialog, whose buttons come back to onClick(DialogInterface, int).
 * The WifiService binding and the scan monitor are attached in onResume and released in onPause,
 * so those calls must stay paired.
 */
package com.seltavio.daboo.nearby;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltavio.daboo.R;
import com.seltavio.daboo.adapter.WifiListAdapter;
import com.seltavio.daboo.service.WifiService;
import com.seltavio.daboo.ui.PreferenceView;
import com.seltavio.daboo.wifi.AutoConnectController;
import com.seltavio.daboo.wifi.WifiAccessPoint;
import com.seltavio.daboo.wifi.WifiConfigDialog;
import com.seltavio.daboo.wifi.WifiLayer;
import com.seltavio.daboo.wifi.WifiLayerListener;
import com.seltavio.daboo.wifi.WifiListManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * wifi管理界面
 */
public class WifiFragment extends PlaceholderFragment implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		WifiLayerListener {

	/**
	 * Network id that a connection was requested for, or -1 when none is pending. Cleared once a
	 * connected state or a matching access-point change is seen.
	 */
	private int connectingNetworkId = -1;
	ListView wifiList;
    ListView nearWifiList;
	WifiListAdapter savedAdapter;
	WifiListAdapter nearAdapter;
	WifiManager wifiManager;
	private PreferenceView wifiSwitch;
	private View searchButton;
	private View emptyText;
	private View wifiListLayout;
	private AutoConnectController scanMonitor;
	private WifiConfigDialog connectDialog;
	private PreferenceView autoConnSwitch;
	/**
	 * The access point the last menu or tap acted on. Each scan refreshes it from the new results,
	 * or sets it to null when it is gone.
	 */
	WifiAccessPoint selectedWifi;
	WifiLayer wifiConnector;
	private Animation scanAnimation;

	private View.OnCreateContextMenuListener savedMenuListener = new WifiSavedMenuListener(this);
	private View.OnCreateContextMenuListener nearMenuListener = new WifiContextMenuListener(this);
	private AdapterView.OnItemClickListener savedItemClickListener = new FirstListItemClickListener(this);
	private AdapterView.OnItemClickListener nearItemClickListener = new SecondListItemClickListener(this);

	private List<WifiAccessPoint> savedWifis = new ArrayList<WifiAccessPoint>();
	private List<WifiAccessPoint> nearWifis = new ArrayList<WifiAccessPoint>();

	ServiceConnection serviceConnection = new WifiServiceConnection(this);

	/**
	 * userInitiated is passed to wifiConnector.start; the search button passes true, and becoming
	 * visible again passes false.
	 */
	final void scanWifi(boolean userInitiated) {
		if (wifiConnector != null) {
			wifiConnector.start(userInitiated, true);
		}
	}

	@Override
	public void onNetworkInfoChanged(NetworkInfo netInfo,
			WifiInfo config) {
		if (connectingNetworkId != -1 && netInfo != null
				&& netInfo.isConnected()) {
			connectingNetworkId = -1;
		}
	}

	@Override
	public void onNetworkCheckResult(WifiInfo config, int result) {
	}

	@Override
	public void onAccessPointChanged(WifiAccessPoint ap) {
		// While a connect request is pending, a change on that same network reopens the dialog for
		// it in mode 2.
		if (connectDialog != null && connectingNetworkId != -1) {
			int net_id = ap.networkId;
			if (net_id == connectingNetworkId) {
				connectingNetworkId = -1;
				showConnectDialog(ap, 2);
			}
		}
	}

	public void showConnectDialog(WifiAccessPoint ap,
			int mode) {
		// Only one dialog is open at a time: the old one is dismissed before a new one replaces
		// it. Each new dialog is also registered as a blocker with wifiConnector.
		if (connectDialog != null) {
			connectDialog.dismiss();
		}

		if (wifiConnector != null && ap != null) {
			connectDialog = new WifiConfigDialog(getActivity(),
					this, ap, mode);
			wifiConnector.addBlocker(connectDialog);
			connectDialog.setOnDismissListener(new DialogDismissListener(this));
			connectDialog.show();
		}
	}


	@Override
	public void onScanResults(List<WifiAccessPoint> addressPoints,
			WifiListManager listManager) {
		// Clears the animation started by the search button.
		searchButton.setAnimation(null);
		scanAnimation.reset();
		savedWifis.clear();
		nearWifis.clear();
		int size = addressPoints.size();
		for (int i = 0; i < size; i++) {
			WifiAccessPoint address = addressPoints.get(i);
			// Classification 1 or 2 puts a point in the saved list; any other value puts it in the
			// nearby list.
			int netWorkType = listManager.classifyBssid(address.getBssid());
			if (netWorkType == 2 || netWorkType == 1) {
				savedWifis.add(address);
			} else {
				nearWifis.add(address);
			}
		}
		Collections.sort(savedWifis, wifiConnector);
		Collections.sort(nearWifis, wifiConnector);
		savedAdapter.setItems(savedWifis);
		nearAdapter.setItems(nearWifis);
		// selectedWifi is matched against the fresh results by network id, BSSID, SSID and
		// security, so a later menu action uses current data or none.
		if (selectedWifi != null) {
			WifiAccessPoint addressPoint = WifiLayer
					.findAp(addressPoints, selectedWifi.networkId,
							selectedWifi.getBssid(), selectedWifi.ssid, selectedWifi.security);
			if (addressPoint != null) {
				selectedWifi.update(addressPoint);
			} else {
				selectedWifi = null;
			}
		}
	}

	@Override
	public void onWifiEnabledChanged(boolean enabled) {
		emptyText.setVisibility(enabled ? View.GONE : View.VISIBLE);
		wifiListLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Turning Wi-Fi off closes any open dialog.
		if (connectDialog != null && !enabled) {
			connectDialog.dismiss();
			connectDialog = null;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		savedAdapter = new WifiListAdapter(getActivity());
		nearAdapter = new WifiListAdapter(getActivity());
		wifiList.setAdapter(savedAdapter);
		wifiList.setOnItemClickListener(savedItemClickListener);
		wifiList.setOnCreateContextMenuListener(savedMenuListener);
		nearWifiList.setAdapter(nearAdapter);
		nearWifiList.setOnItemClickListener(nearItemClickListener);
		nearWifiList.setOnCreateContextMenuListener(nearMenuListener);
		searchButton.setOnClickListener(this);
		wifiManager = (WifiManager)getActivity().getSystemService(
				Context.WIFI_SERVICE);
		// scanMonitor works with the wifi and auto-connect switches; it is registered only from
		// onResume.
		scanMonitor = new AutoConnectController(getActivity(),
				wifiSwitch, autoConnSwitch);
		boolean wifiEnabled = wifiManager.isWifiEnabled();
		autoConnSwitch.setOnClickListener(new OpenWifiSettingsListener(this));
		emptyText.setVisibility(wifiEnabled ? View.GONE : View.VISIBLE);
		wifiListLayout.setVisibility(wifiEnabled ? View.VISIBLE : View.GONE);
		scanAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.wifi_scan_anim);
		LinearInterpolator interpolator = new LinearInterpolator();
		scanAnimation.setInterpolator(interpolator);
	}

	/**
	 * Handles the connect dialog's buttons. which -3 (neutral) forgets the selected network and -1
	 * (positive) applies the dialog's configuration. -1010 tries to connect to the dialog's access
	 * point, showing a wrong-password toast on failure and closing the dialog on success.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (wifiConnector != null) {
			if (which == -3 && selectedWifi != null) {
				if (selectedWifi != null) {
					wifiConnector.forgetNetwork(selectedWifi.networkId);
				}
			} else if (which == -1 && connectDialog != null) {
				WifiConfiguration config = connectDialog
						.getContentWidth();
				// A null configuration connects the selected network by its existing id.
				if (config == null) {
					if (selectedWifi != null) {
						wifiConnector.connectToNetwork(selectedWifi.networkId);
						connectingNetworkId = selectedWifi.networkId;
					}
				} else if (config.networkId != -1) {
					if (selectedWifi != null) {
						wifiManager.updateNetwork(config);
						if (connectDialog.mode == 1) {
							wifiConnector.resetAndRefresh();
						} else {
							wifiConnector.connectToNetwork(config.networkId);
							connectingNetworkId = config.networkId;
						}
					}
				} else {
					// A new configuration is added and enabled without disabling other networks; a
					// failed add (-1) does nothing further.
					int netWorkId = wifiManager.addNetwork(config);
					if (netWorkId != -1) {
						wifiManager.enableNetwork(netWorkId, false);
						config.networkId = netWorkId;
						if (connectDialog.mode == 1) {
							wifiConnector.resetAndRefresh();
						} else {
							wifiConnector.connectToNetwork(netWorkId);
							connectingNetworkId = netWorkId;
						}
					}
				}
			} else if (which == -1010 && connectDialog != null) {
				if (!wifiConnector.tryConnect(connectDialog.accessPoint)) {
					toast(R.string.wifi_net_password_incorrect_error);
				} else {
					connectDialog.dismiss();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_search:
			searchButton.startAnimation(scanAnimation);
			scanWifi(true);
			break;
		}
	}

	/**
	 * Item ids 1, 2 and 3 are the connect, forget and modify entries added by
	 * WifiSavedMenuListener.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;
		if (selectedWifi != null && wifiConnector != null) {
			switch (item.getItemId()) {
			case 1:
				// For connect, a saved network connects by its id. An open network (security 0)
				// gets a new configuration with a quoted SSID and no key management. A secured
				// network with no saved id opens the dialog in mode 0.
				if (selectedWifi.networkId != -1) {
					wifiConnector.connectToNetwork(selectedWifi.networkId);
					connectingNetworkId = selectedWifi.networkId;
				} else if (selectedWifi.security == 0) {
					WifiConfiguration configuration = new WifiConfiguration();
					configuration.SSID = WifiAccessPoint.convertToQuotedString(selectedWifi.ssid);
					configuration.allowedKeyManagement
							.set(WifiConfiguration.KeyMgmt.NONE);
					int networkId = wifiManager.addNetwork(configuration);
					wifiManager.enableNetwork(networkId, false);
					wifiConnector.connectToNetwork(networkId);
				} else {
					showConnectDialog(selectedWifi, 0);
				}
				break;
			case 2:
				wifiConnector.forgetNetwork(selectedWifi.networkId);
				break;
			case 3:
				showConnectDialog(selectedWifi, 1);
				break;
			default:
				flag = super.onContextItemSelected(item);
				break;
			}
		} else {
			flag = super.onContextItemSelected(item);
		}
		return flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_wifi_connection_layout,
				container, false);
        wifiList = (ListView) v.findViewById(R.id.wifi_list);
        nearWifiList = (ListView) v.findViewById(R.id.near_wifi_list);

		wifiSwitch = (PreferenceView) v.findViewById(R.id.wifi_switch);


		autoConnSwitch = (PreferenceView) v
				.findViewById(R.id.auto_conn_wifi);
		autoConnSwitch.setSummaryVisible(true);
		searchButton = v.findViewById(R.id.wifi_search);

		emptyText = v.findViewById(R.id.empty_text);
		wifiListLayout = v
				.findViewById(R.id.wifi_list_layout);

		return v;
	}

	/**
	 * Closes the dialog and detaches from wifiConnector so that no callback reaches the destroyed
	 * fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connectDialog != null) {
			connectDialog.dismiss();
		}
		if (wifiConnector != null) {
			wifiConnector.removeListener(this);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Ignores dismissals of any dialog other than the current one, so a replaced dialog cannot
		// clear its successor.
		if (dialog == connectDialog) {
			connectDialog = null;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible with Wi-Fi on starts a scan that is not marked as user-initiated.
		if (!hidden
				&& wifiManager.isWifiEnabled()) {
			scanWifi(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unbindService(serviceConnection);
		if (scanMonitor != null) {
			scanMonitor.unregister();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 绑定Wifi服务
		getActivity().bindService(new Intent(getActivity(),
				WifiService.class), serviceConnection, Service.BIND_AUTO_CREATE);
		if (scanMonitor != null) {
			scanMonitor.register();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Detaches from wifiConnector's listeners when state is saved.
		if (wifiConnector != null) {
			wifiConnector.removeListener(this);
		}
	}
}
