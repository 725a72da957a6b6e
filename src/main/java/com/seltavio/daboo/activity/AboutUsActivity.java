/*
 * Shows the app's about screen with two hidden tap gestures. Five quick taps on the about text
 * open a dialog listing version, push and device ids, Wi-Fi, location and screen data; its OK
 * button copies that list to the clipboard. Five quick taps on the logo followed by a long press
 * open a dialog whose OK button flips the persisted test-version flag and ends the process.
 * onClick and onLongClick share the click counter, last click time and last view id. Both dialogs
 * are built once in onCreate, and their argument bundles are rewritten before each show.
 */
package com.seltavio.daboo.activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.seltavio.daboo.DeviceIdUtils;
import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.R;
import com.seltavio.daboo.receiver.AlarmReceiver;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.AppUtils;
import com.seltavio.daboo.utils.AppVersion;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SessionCleaner;
import com.seltavio.daboo.utils.SimpleAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AboutUsActivity extends BaseActivity implements
		View.OnClickListener, View.OnLongClickListener, DialogButtonCallback {

	/**
	 * Preferences holding the is_test_version flag; isTestVersion keeps the value read in
	 * onCreate.
	 */
	private SharedPreferences sharedPreferences;
	private boolean isTestVersion;

	/**
	 * Request codes given to the dialog builders; onDialogPositiveButtonClicked switches on them
	 * to tell the two dialogs apart.
	 */
	private static final int DIALOG_ID_SWITCH = 100;
	private static final int DIALOG_ID_INFO = 200;

	private AlertDialogFragment switchDialog;
	private AlertDialogFragment infoDialog;

	/**
	 * Tap-run state shared by onClick and onLongClick: the previous click's uptime in
	 * milliseconds, the length of the current run of quick taps, and the id of the view tapped
	 * last.
	 */
	private long lastClickTime = 0;
	private int clickCount = 0;

	private long lastClickedViewId = 0;

	@Override
	public void onClick(View v) {
		// A tap continues the run only on the same view within 300 ms of the previous one,
		// otherwise the run restarts at 1; a stored time later than now also restarts it. Example:
		// taps on the about text at 0, 250, 500, 750 and 1000 ms count 1 to 5, and the fifth opens
		// the info dialog; a 400 ms pause before the fifth resets the count to 1.
		long now = SystemClock.uptimeMillis();
		if (lastClickedViewId != v.getId() || lastClickTime > now
				|| now - lastClickTime > 300) {
			clickCount = 1;
		} else {
			++clickCount;
		}
		// Only the about text resets the count here, so logo taps keep counting past 5 and a
		// following long press can see clickCount >= 5.
		if (v.getId() == R.id.about_us_text && clickCount == 5) {
			clickCount = 0;
			showDeviceInfoDialog();
		}
		lastClickTime = now;
		lastClickedViewId = v.getId();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_layout);
		sharedPreferences = getSharedPreferences("switch_version", 0);
		isTestVersion = sharedPreferences.getBoolean("is_test_version", false);
		findViewById(R.id.about_us_logo).setOnClickListener(this);
		findViewById(R.id.about_us_logo).setOnLongClickListener(this);
		TextView aboutText = (TextView) findViewById(R.id.about_us_text);
		String verName = AppVersion.getVersionName(this);
		// The version gets a (for Test) suffix when the test flag is set, the same rule the
		// version-name row of the info list uses.
		aboutText.setText(String.format(
				getString(R.string.about_us_text),
				isTestVersion ? verName + "(for Test)" : verName,
				"www.company.example"));
		aboutText.setOnClickListener(this);
		getTitleView().setTitle(getString(R.string.aboutus));
		getTitleView().setOnIconClicked(
				new AboutUsFinishListener(this));

		// 配置切换版本对话框
		switchDialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(DIALOG_ID_SWITCH).setCancelable(true)
				.setIconResId(R.drawable.ic_dialog_info)
				.setMessageResId(R.string.switch_version_content)
				.setTitleResId(R.string.switch_test_version_title)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok)
				.setNegativeButtonResId(R.string.cancel).create();

		// 配置设备信息对话框
		infoDialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(DIALOG_ID_INFO).setCancelable(true)
				.setIconResId(R.drawable.ic_dialog_info).setMessage("")
				.setTitleResId(R.string.devices_info_title)
				.setCancelable(false).setCanceledOnTouchOutside(false)
				.setPositiveButtonResId(R.string.ok).create();
	}

	@Override
	@TargetApi(11)
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		switch (requestCode) {
		case DIALOG_ID_SWITCH:
			// The session is cleared and the flipped flag written with commit, which writes
			// synchronously, so the new value is persisted before System.exit ends the process
			// below.
			SessionCleaner.clearSession(getGlobalContext());
			sharedPreferences.edit().putBoolean("is_test_version",
					!isTestVersion).commit();
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
					.cancelAll();
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Any earlier alarm for this broadcast is cancelled, then one broadcast to
			// AlarmReceiver is scheduled a second of elapsed time later; it must be set here
			// because nothing in this process runs after System.exit.
			PendingIntent pi = createRestartPendingIntent();
			manager.cancel(pi);
			manager.set(AlarmManager.ELAPSED_REALTIME,
					SystemClock.elapsedRealtime() + 1000, pi);
			// exitApp runs first, the 100 ms sleep pauses before the process is killed with
			// System.exit(0).
			getGlobalContext().exitApp();
			SystemClock.sleep(100);
			System.exit(0);
			break;
		case DIALOG_ID_INFO:
			// Before API 11 only the text ClipboardManager exists; later releases take a ClipData.
			// Both get the string form of a newly built info list, not the dialog's HTML text.
			if (Build.VERSION.SDK_INT < 11) {
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clip.setText(buildDeviceInfoList().toString());
			} else {
				android.content.ClipboardManager clip = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData data = ClipData.newPlainText("deviceInfo",
						buildDeviceInfoList().toString());
				clip.setPrimaryClip(data);
			}
			toast(R.string.has_copy_to_clipboard);
			break;
		}
	}

	/**
	 * Only the switch dialog has a negative button, so cancelling just closes it and leaves the
	 * flag untouched.
	 */
	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int requestCode, View view) {
		dialog.dismiss();
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press opens the switch dialog only on the logo, when the previous click was on
		// the logo at most 1500 ms ago and the run reached 5 or more. Example: five logo taps 200
		// ms apart, then a long press 800 ms after the last one, opens it. Returning false leaves
		// the event unconsumed.
		long now = SystemClock.uptimeMillis();
		if (lastClickedViewId == v.getId() && lastClickTime <= now
				&& now - lastClickTime <= 1500 && v.getId() == R.id.about_us_logo) {
			if (clickCount >= 5) {
				clickCount = 0;
				showSwitchVersionDialog();
			}
		}
		return false;
	}

	/**
	 * Each row becomes a coloured name and value with a line break, parsed by Html.fromHtml, and
	 * the message is made selectable; without an argument bundle the dialog keeps its earlier
	 * message.
	 */
	private void showDeviceInfoDialog() {
		Bundle arguments = infoDialog.getArguments();
		if (arguments != null) {
			List<BasicNameValuePair> devicesInfo = buildDeviceInfoList();
			StringBuffer buf = new StringBuffer();
			for (final BasicNameValuePair entry : devicesInfo) {
				buf.append("<font color=#E61A6B>" + entry.getName()
						+ "</font> : <font color=#1111EE>" + entry.getValue()
						+ "</font><br/>");
			}
			arguments.putBoolean("argMessageSelectable", true);
			arguments.putCharSequence("argMessage", Html.fromHtml(buf.toString()));
		}
		infoDialog.show(getSupportFragmentManager(), "info");
	}

	/**
	 * Builds label and value pairs in display order: version code and name, push, registration and
	 * device ids, Wi-Fi MAC and BSSID, longitude, latitude, city, address, SDK level and release,
	 * manufacturer, model, resolution and diagonal. Missing Wi-Fi info, location, city or address
	 * give the unable_get text.
	 */
	private List<BasicNameValuePair> buildDeviceInfoList() {
		GlobalContext globalContext = GlobalContext.getInstance();
		final BDLocation location = globalContext.getLocation();
		String city = globalContext.getCity();
		List<BasicNameValuePair> devicesInfo = new ArrayList<BasicNameValuePair>();
		WifiManager wifiService = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiService.getConnectionInfo();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		final String versionName = AppVersion.getVersionName(this);
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_version), String.valueOf(GlobalContext
				.getInstance().versionCode)));
		devicesInfo
				.add(new BasicNameValuePair(getResources().getString(
						R.string.info_version_name), isTestVersion ? 
								versionName + "(for Test)"
								:versionName));
		devicesInfo.add(new BasicNameValuePair("PushID", globalContext
				.getInstallationId2()));
		devicesInfo.add(new BasicNameValuePair("RegistrationID", globalContext
				.getRegistrationId()));
		devicesInfo.add(new BasicNameValuePair("DeviceID", DeviceIdUtils
				.getDeviceId().toString()));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_mac),
				null == wifiInfo ? getResources().getString(
						R.string.unable_get) : AppUtils.toLowerOrNull(wifiInfo
						.getMacAddress())));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_wifi_mac),
				null == wifiInfo ? getResources()
						.getString(R.string.unable_get) : wifiInfo.getBSSID()));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_jin),
				null == location ? getResources().getString(R.string.unable_get)
						: String.valueOf(location.getLongitude())));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_wei),
				null == location ? getResources().getString(R.string.unable_get)
						: String.valueOf(location.getLatitude())));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_location), city == null ? getResources()
				.getString(R.string.unable_get) : city));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_city), globalContext.getAddress() == null ? getResources()
				.getString(R.string.unable_get) : globalContext.getAddress()));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_system_version), String
				.valueOf(android.os.Build.VERSION.SDK_INT)));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_devices_system_version_name),
				android.os.Build.VERSION.RELEASE));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_factory), android.os.Build.MANUFACTURER));
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_xinhao), android.os.Build.MODEL));
		// Height comes first, so a portrait screen 1080 px wide shows 1920 x 1080.
		devicesInfo.add(new BasicNameValuePair(getResources().getString(
				R.string.info_device_fengbian), new StringBuilder().append(
				metrics.heightPixels).append(" x ").append(metrics.widthPixels)
				.toString()));
		// Inches are diagonal pixels divided by 160 times density. Example: 1920 x 1080 at density
		// 3.0 gives about 2202.9 px, divided by 480 is about 4.59, formatted as 4.6 inch.
		devicesInfo
				.add(new BasicNameValuePair(getResources().getString(
						R.string.info_device_screensize), String.format(
						"%1$.1f inch", Math.sqrt(Math.pow(metrics.heightPixels,
								2)
								+ Math.pow(metrics.widthPixels, 2))
								/ (160.0f * metrics.density))));
		return devicesInfo;
	}

	private void showSwitchVersionDialog() {
		Bundle arguments = switchDialog.getArguments();
		if (arguments != null) {
			// The title offers the opposite of the current mode: a test build is offered the
			// release version, a release build the test version.
			if (isTestVersion) {
				arguments.putInt("argTitleResId", R.string.switch_rel_version_title);
			} else {
				arguments.putInt("argTitleResId", R.string.switch_test_version_title);
			}
		}
		switchDialog.show(getSupportFragmentManager(), "switch");
	}

	/**
	 * Built the same way on each call, explicit to AlarmReceiver with request code 0, so the
	 * PendingIntent passed to cancel matches one scheduled earlier; FLAG_ONE_SHOT lets it be sent
	 * once.
	 */
	private PendingIntent createRestartPendingIntent() {
		Intent intent = new Intent("com.seltavio.daboo.ALARM_RESTART_ACTION");
		intent.setClassName(getPackageName(), AlarmReceiver.class.getName());
		return PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
	}

}
