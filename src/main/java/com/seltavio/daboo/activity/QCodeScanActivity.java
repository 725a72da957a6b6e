/*
 * Camera QR scanner, built on the zxing capture screen, that routes each decoded code according to
 * the static mode. With no mode set, an authcode: payload or a web link whose rmac parameter holds
 * a six-pair hex address goes to a background submit task. Any other web link opens in a viewer
 * and the screen closes, and anything else shows an error and rescans after three seconds. In
 * coupon_verify mode the raw code is returned as result 100. Dialog callbacks and configuration
 * changes keep the preview and the camera orientation in step.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Toast;

import capture.scan.core.CaptureCallback;
import capture.scan.core.ScanConfig;

import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.seltavio.daboo.R;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.SimpleAlertDialog;

public class QCodeScanActivity extends com.google.zxing.client.android.CaptureActivity implements
		CaptureCallback, View.OnClickListener, DialogButtonCallback {

	private TitleView titleView;

	AlertDialogFragment weightNotifyDialog;

	/**
	 * Static, so a mode set through setMode carries over to later scans until it is changed; empty
	 * means default routing.
	 */
	private static String mode = "";

	ViewfinderView viewfinderView;

	ProgressDialog progressDialog;

	public static void setMode(String mode) {
		QCodeScanActivity.mode = mode;
	}

	AlertDialogFragment restartDialog;

	@Override
	public boolean onDecoded(String qcode, Bitmap source) {
		// A null decode counts as unreadable.
		if (qcode == null) {
			Toast.makeText(QCodeScanActivity.this, R.string.error_qcode,
					Toast.LENGTH_SHORT).show();
			// 延迟3秒继续扫描
			restartPreviewAfterDelay(3000);
			return false;
		}
		if (TextUtils.isEmpty(mode)) {
			// Only word characters may follow the prefix; "authcode:abc123" submits "abc123".
			if (qcode.matches("authcode:\\w+")) {
				return submitAuthCodeAsync(qcode.substring(qcode.indexOf(':') + 1), source);
			} else if(URLUtil.isHttpUrl(qcode) || URLUtil.isHttpsUrl(qcode)) {
				Uri uri = Uri.parse(qcode);
				Intent intent;
				// The trimmed rmac value replaces qcode only when the parameter is present; the
				// pattern needs six hex pairs split by a colon, hyphen or whitespace, e.g.
				// "AA:BB:CC:DD:EE:FF".
				if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("rmac"))
						&& (qcode = uri.getQueryParameter("rmac").trim()).matches("^([0-9a-fA-F]{2})((\\s*[\\s:\\-]\\s*[0-9a-fA-F]{2}){5})$")) {
					return submitMacAsync(qcode, source);
				} else {
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(QCodeScanActivity.this, R.string.error_qcode,
						Toast.LENGTH_SHORT).show();
				restartPreviewAfterDelay(3000);
			}
		} else {
			// Any other non-empty mode leaves the code unhandled.
			if ("coupon_verify".equals(mode)) {
				Intent intent = new Intent();
				intent.putExtra("code", qcode);
				setResult(100, intent);
				finish();
			}
		}
		// Every path returns false; any follow-up runs in a task, an intent or a delayed restart.
		return false;
	}

	private boolean submitMacAsync(String qcode, Bitmap source) {
		new MacSubmitTask(this, source).execute(qcode);
		return false;
	}

	private boolean submitAuthCodeAsync(String authCode, Bitmap source) {
		new AuthCodeSubmitTask(this, source).execute(authCode);
		return false;
	}


	@Override
	public void onCaptureStart(Activity activity) {

	}

	@Override
	public void onCapturePause(Activity activity) {

	}

	@Override
	public void onCaptureStop(Activity activity) {

	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onClick(View v) {
		// The title icon cancels the scan.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CameraManager cameraManager = getCameraManager();
		if (cameraManager != null) {
			try {
				// Only an open camera is reoriented; any error is printed and ignored.
				if(cameraManager.isOpen()) {
					cameraManager.setCameraOrientation();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ScanConfig is attached and the no-title feature requested before super.onCreate, since
		// Android needs window features before content is set; the view lookups that follow rely
		// on the layout being in place.
		ScanConfig.attach(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		titleView = (TitleView) findViewById(R.id.title);
		titleView.setUp(true);
		titleView.setOnIconClicked(this);
		// Built with request codes 256 and 258; the positive-button handler below restarts the
		// preview for 258.
		weightNotifyDialog = (AlertDialogFragment) new FragmentDialogBuilder()
				.setRequestCode(256)
				.setCancelable(true).setIconResId(R.drawable.ic_dialog_info)
				.setMessageResId(R.string.heath_notify_weight_begin).setTitleResId(R.string.notify_title)
				.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButtonResId(R.string.ok).create();
		restartDialog = (AlertDialogFragment) new FragmentDialogBuilder().setRequestCode(258)
				.setCancelable(true).setIconResId(R.drawable.ic_dialog_info).setTitleResId(R.string.notify_title)
				.setPositiveButtonResId(R.string.ok).create();
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog,
			int dialogWhat, View v) {

	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog,
			int dialogWhat, View v) {
		switch (dialogWhat) {
		// Request code 257 closes the scanner; 258 resumes scanning after three seconds.
		case 257:
			finish();
			break;
		case 258:
			restartPreviewAfterDelay(3000);
			break;

		default:
			break;
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// Once the surface exists, the orientation is forced and the viewfinder gets the camera
		// manager.
		getCameraManager().forceSetCameraOrientation();
		viewfinderView.setCameraManager(getCameraManager());
	}

	
}
