/*
 * Screen for sharing a Wi-Fi password. Arguments supply the network's SSID, BSSID, security and
 * network id; the user types a password, and share first tries a connection through
 * WifiShareHelper. On success the remembered password is uploaded with location and city under
 * request code 241, and onPositionResult then refreshes the controller or shows a success or
 * failure dialog. Connect failures map error codes to failure dialogs.
 */
package com.seltavio.daboo.nearby;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.callback.PositionCallback;
import com.seltavio.daboo.entity.Session;
import com.seltavio.daboo.entity.User;
import com.seltavio.daboo.entity.WifiConfigBean;
import com.seltavio.daboo.request.ApiResult;
import com.seltavio.daboo.request.WifiListUploadTask;
import com.seltavio.daboo.ui.WifiShareDialog;
import com.seltavio.daboo.wifi.WifiShareHelper;
import com.seltavio.daboo.wifi.WifiShareListener;

import java.util.ArrayList;

public class WifiShareFragment extends BaseFragment implements View.OnClickListener,
		PositionCallback, WifiShareListener {
	/**
	 * Package-visible, like ssid and security, so PasswordTextWatcher can use them.
	 */
	Button shareButton;
	WifiShareDialog shareDialog;
	String ssid;
	private EditText passwordEdit;
	private Refreshable controller;
	private String bssid;
	private WifiShareHelper shareManager;
	/**
	 * Holds the password from the last attempt until the connect result, so onConnectSuccess
	 * uploads the same text the connection used.
	 */
	private String pendingPassword = null;
	int security = 0;
	private int networkId = -1;
	private TextView ssidView;
	private TextWatcher passwordWatcher = new PasswordTextWatcher(this);

	/**
	 * Builds one WifiConfigBean from this screen's network fields plus the current location and
	 * city, then uploads it as a single-item list under request code 241, which onPositionResult
	 * matches.
	 */
	private void sendShareRequest(String password) {
		GlobalContext application = GlobalContext.getInstance();
		BDLocation location = application.getLocation();
		// Longitude comes before latitude, joined by a comma; without a location a fixed string is
		// sent. A missing city becomes empty.
		String pos = location == null ? "4.9E-324, 4.9E-324" : location
				.getLongitude() + "," + location.getLatitude();
		String city = application.getAddress();
		city = city == null ? "" : city;
		WifiConfigBean config = new WifiConfigBean();
		config.setSsid(this.ssid);
		config.setBssid(this.bssid);
		config.setPassword(password);
		config.setCity(city);
		config.setLocation(pos);
		config.setSecurity(this.security);
		ArrayList<WifiConfigBean> configList = new ArrayList<WifiConfigBean>();
		configList.add(config);
		WifiListUploadTask.upload(getActivity(),
				241, this, configList, false);
	}

	/**
	 * Only one share dialog exists at a time: a dialog that is showing is dismissed before the new
	 * one for layoutId appears. The description is set only on the failure layout, and only when
	 * it is non-empty.
	 */
	private void showShareDialog(String layoutId, boolean disWhenTouchWinOut,
			String description, int integral) {
		if ((this.shareDialog != null) && (this.shareDialog.isShowing())) {
			this.shareDialog.dismiss();
		}
		shareDialog = new WifiShareDialog(getActivity(), layoutId,
				disWhenTouchWinOut);
		shareDialog.show();
		if (("layoutPreemptFailure".equals(layoutId))
				&& (description != null) && (!"".equals(description))) {
			TextView descView = this.shareDialog.getDescriptionView();
			if (descView != null) {
				descView.setText(description);
			}
		} else if ("layoutPreemptSuccess".equals(layoutId)) {
		}
	}

	private void showTakingDialog() {
		showShareDialog("layoutIsTaking", true, null, 0);
	}

	private void showPreemptSuccess(int integral) {
		showShareDialog("layoutPreemptSuccess", false, null,
				integral);
		bindDialogListeners();
	}

	/**
	 * The password is stored first because the connect callback does not receive it; the taking
	 * dialog stays until a result replaces or dismisses it.
	 */
	private void shareWithPassword(String password) {
		this.pendingPassword = password;
		showTakingDialog();
		shareManager.connect(this.networkId, this.bssid, this.ssid,
				this.security, password);
	}

	private void showPasswordMistake() {
		showShareDialog("layoutPasswordMistake", false, null, 0);
		bindDialogListeners();
	}

	private void showPreemptFailure(String description) {
		showShareDialog("layoutPreemptFailure", false,
				description, 0);
		bindDialogListeners();
	}

	/**
	 * Wires the dialog's button, if the layout has one, to dismiss the dialog.
	 */
	private void bindDialogListeners() {
		Button btn = this.shareDialog.getButton();
		if (btn != null) {
			btn.setOnClickListener(new ShareButtonClickListener(this));
		}
		// Closing the success dialog also closes the screen
		if ("layoutPreemptSuccess".equals(this.shareDialog
				.getLayoutName())) {
			this.shareDialog
					.setOnDismissListener(new DialogFinishListener(this));
		}
	}

	@Override
	public void onConnectSuccess() {
		sendShareRequest(this.pendingPassword);
	}

	/**
	 * Closes any showing dialog first. Code 4 shows the password-mistake layout; codes 2, 8, 16,
	 * 32 and 64 show entries 0, 3, 1, 4 and 2 of share_wifi_error_msg, so 16 shows entry 1. Other
	 * codes leave no dialog.
	 */
	@Override
	public void onConnectFailure(int errorCode) {
		if ((shareDialog != null) && (this.shareDialog.isShowing())) {
			this.shareDialog.dismiss();
		}

		if (errorCode == 4) {
			showPasswordMistake();
		} else {
			String[] messages = getResources().getStringArray(
					R.array.share_wifi_error_msg);
			switch (errorCode) {
			case 2:
				showPreemptFailure(messages[0]);
				break;
			case 8:
				showPreemptFailure(messages[3]);
				break;
			case 16:
				showPreemptFailure(messages[1]);
				break;
			case 32:
				showPreemptFailure(messages[4]);
				break;
			case 64:
				showPreemptFailure(messages[2]);
				break;
			}
		}
	}

	/**
	 * Only request 241 is handled. With resultCode 3841, status 0 refreshes and closes the dialog,
	 * 3 shows failure, and 1 adds the integral (120 plus 5 gives 125) then shows success; the
	 * break skips the rest. Otherwise, 3843 toasts a network error, 3844 does nothing and any
	 * other code shows failure.
	 */
	@Override
	public void onPositionResult(int requestCode, ApiResult apiResult) {
		switch (requestCode) {

		case 241:
			if (apiResult.resultCode == 3841) {
				switch (apiResult.status) {
				case 0:
					this.controller.refresh();
					if ((shareDialog != null) && (shareDialog.isShowing())) {
						shareDialog.dismiss();
					}
					break;
				case 3:
					this.showPreemptFailure(apiResult.description);
					break;
				case 1:
					Session session = Session.getInstance(getActivity());
					User user = session.getUser();
					user.setIntegral(user.getIntegral() + apiResult.integral);
					session.startUpDate();
					showPreemptSuccess(apiResult.integral);
				}
				break;
			}
			if (apiResult.resultCode == 3843) {
				if ((shareDialog != null) && (shareDialog.isShowing())) {
					shareDialog.dismiss();
				}
				this.toast(R.string.network_error);
			} else {
				if (apiResult.resultCode == 3844) {
					break;
				}
				this.showPreemptFailure(apiResult.description);
			}
			break;
		}
	}

	/**
	 * Must be set before an upload returns status 0, which calls refresh on it.
	 */
	public void setController(Refreshable controller) {
		this.controller = controller;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper started here is stopped in onDestroy; the views from onCreateView must
		// already exist.
		this.shareManager = new WifiShareHelper(getActivity(), this);
		this.shareManager.start();
		shareButton.setOnClickListener(this);
		Bundle arguments = getArguments();
		// Without arguments, ssid stays null and networkId stays -1; a missing int key reads as 0.
		if (arguments != null) {
			ssid = arguments.getString("intentSsid");
			security = arguments.getInt("intentSecurity");
			networkId = arguments.getInt("intentNetworkId");
			bssid = arguments.getString("intentBssid");
			ssidView.setText(ssid);
		}
		// The watcher is attached after ssid and security load and reacts only to text changes, so
		// the button stays disabled until the user types.
		passwordEdit.addTextChangedListener(passwordWatcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_share_wifi:
			shareWithPassword(passwordEdit.getText().toString());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wifi_share_fragment, null);
		ssidView = (TextView) view.findViewById(R.id.wifi_ssid);
		passwordEdit = (EditText) view.findViewById(R.id.edit_wifi_password);
		shareButton = (Button) view.findViewById(R.id.but_share_wifi);
		shareButton.setEnabled(false);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shareManager.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
