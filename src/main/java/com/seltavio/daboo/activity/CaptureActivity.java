/*
 * Scans 1D, QR and Data Matrix codes from the camera preview, or from a picked gallery image or a
 * "scan_path" extra, which are decoded on background threads. onCreate sets up CameraManager, the
 * flash buttons and the preview surface. Once the window has focus and hasSurface is true,
 * initCameraPreview opens the camera, maps the on-screen crop frame into camera pixels and creates
 * the CaptureActivityHandler; onPause quits that handler and closes the camera. Decoded text goes
 * through handleResult, which beeps, vibrates and calls showResult. The static scanSource decides
 * whether the text is returned to the caller or shown in a dialog.
 */
package com.seltavio.daboo.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.seltavio.daboo.R;
import com.seltavio.daboo.oddjobsgroup.ui.InfoDialog;
import com.seltavio.daboo.scan.BarcodeFormats;
import com.seltavio.daboo.scan.camera.CameraManager;
import com.seltavio.daboo.scan.decoding.CaptureActivityHandler;
import com.seltavio.daboo.scan.decoding.InactivityTimer;
import com.seltavio.daboo.ui.TitleView;
import com.seltavio.daboo.utils.AlertDialogFragment;
import com.seltavio.daboo.utils.DialogButtonCallback;
import com.seltavio.daboo.utils.SystemDisplayUtils;
import com.seltavio.daboo.utils.FormatUtils;
import com.seltavio.daboo.utils.FragmentDialogBuilder;
import com.seltavio.daboo.utils.LogUtils;
import com.seltavio.daboo.utils.SimpleAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends FragmentActivity implements OnClickListener, OnTouchListener, DialogButtonCallback {
	/**
	 * Static, so a value set by setSourceType applies to every later instance until it is changed.
	 * showResult routes results only when it is non-blank.
	 */
	private static String scanSource = "";
	
	private RelativeLayout containerLayout = null;
	private RelativeLayout cropLayout = null;
	/**
	 * Crop rectangle in camera preview pixels, filled by initCameraPreview and read through the
	 * getters.
	 */
	private int cropWidth = 0;
	private int cropHeight = 0;
	private int cropLeft = 0;
	private int cropTop = 0;
	boolean hasSurface;
	String scanPath = null;
	private boolean playBeep;
	private boolean vibrate;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;

	// 下面是扫描动画层
	private ImageView scanLine; // 扫描动画线
	private TranslateAnimation scanAnimation;
	// 扫描动画层结束

	private boolean resultHandled = false;

	Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
	Handler uiHandler = new CaptureHandler(this);

	private SurfaceHolder surfaceHolder;
	private TitleView titleView;
	private AlertDialogFragment dialog;
	private InfoDialog progressDialog;
	PopupWindow morePopup;
	private Context context;

	public static String getPathFromUri(Context context, Uri uri) {
		// A file: URI maps straight to its path. Any other URI is looked up in MediaStore, and the
		// DATA column of the first row is returned, or null when there is no row. The cursor is
		// closed in finally on every path.
		if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		} else {
			Cursor cursor = null;
			try {
				ContentResolver cr = context.getContentResolver();
				cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				String path = null;
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(0);
				}

				Log.i("CaptureActivity", "queryPathFromMediaDB()-filePath=" + path);

				return path;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	private void decodeImageUri(Uri uri) {
		// Decoding runs on a new thread so the UI thread stays free. The runnable gets this
		// activity so it can report back.
		new Thread(new DecodeUriRunnable(CaptureActivity.this, uri)).start();
	}

	void initCameraPreview(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);

			Point cameraResolution = CameraManager.get().getCameraResolution();
			// The resolution's y is taken as the width and its x as the height, so the axes are
			// swapped before scaling.
			int width = cameraResolution.y;
			int height = cameraResolution.x;

			// Each crop value is scaled from container pixels to camera pixels, multiplying before
			// the integer division. A crop left of 120 in a 720-wide container with a camera y of
			// 1080 gives 120 * 1080 / 720 = 180.
			int x = cropLayout.getLeft() * width / containerLayout.getWidth();
			int y = cropLayout.getTop() * height / containerLayout.getHeight();

			int cropWidth = cropLayout.getWidth() * width / containerLayout.getWidth();
			int cropHeight = cropLayout.getHeight() * height / containerLayout.getHeight();

			setCropLeft(x);
			setCropTop(y);
			setCropWidth(cropWidth);
			setCropHeight(cropHeight);

		} catch (Exception re) {
			// Any failure while opening or measuring returns early, so no handler is created and
			// scanning does not start.
			return;
		}
		// 创建一个handler
		if (handler == null) {
			// Runs again after each onPause, because onPause sets handler to null.
			handler = new CaptureActivityHandler(CaptureActivity.this);
		}
	}

	private void showMorePopup(View layout, int width) {
		layout.setFocusableInTouchMode(true);
		layout.setFocusable(true);
		if (morePopup == null) {
			// Created once and reused, so the width only applies on the first call. The -2 height
			// is WRAP_CONTENT.
			morePopup = new PopupWindow(layout, width, -2);
		}
		// A transparent background together with setOutsideTouchable lets a touch outside the
		// popup dismiss it.
		morePopup.setBackgroundDrawable(new ColorDrawable(0));
		morePopup.setFocusable(true);
		morePopup.setOutsideTouchable(true);

		morePopup.setAnimationStyle(R.style.PopupAnimation);

		morePopup.setOnDismissListener(new CaptureMenuDismissListener(this));
		morePopup.update();
		final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		final int popupWidth = morePopup.getWidth();
		// The x offset puts the popup's right edge 15 dp from the screen's right edge. With a
		// 1080-pixel screen, a 690-pixel popup and 15 dp equal to 45 pixels, the offset is 345.
		morePopup.showAsDropDown(titleView, screenWidth - popupWidth - SystemDisplayUtils.dp(15), 0);
		layout.setOnKeyListener(new CaptureMenuKeyListener(this));
	}

	public static void setSourceType(String type) {
		scanSource = type;
	}

	private void decodeImagePath(String scanPath) {
		new Thread(new DecodePathRunnable(CaptureActivity.this, scanPath)).start();
	}

	public void setCropLeft(int left) {
		this.cropLeft = left;
	}

	public void restartPreviewDelayed(long delay) {
		// Does nothing while paused, because onPause clears handler.
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.scan_restart_preview, delay);
		}
	}

	public boolean isResultHandled() {
		return resultHandled;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setCropTop(int top) {
		this.cropTop = top;
	}

	public void handleResult(String text) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		showResult(text);
	}

	public int getCropLeft() {
		return cropLeft;
	}

	public void setCropWidth(int cropWidth) {
		this.cropWidth = cropWidth;
	}

	public boolean showResult(String text) {
		// Null text gets a toast, the preview restarts after 2000 ms, and the method returns
		// false.
		if (text == null) {
			Toast.makeText(this, R.string.error_qcode, Toast.LENGTH_SHORT).show();
			restartPreviewDelayed(2000);
			return false;
		}

		Bundle args = dialog.getArguments();

		if (args != null) {
			// The dialog message is filled with the scanned text first, so any branch that does
			// not finish the activity shows it unless a later line replaces it.
			args.putCharSequence("argMessage", getString(R.string.show_qr_content, text));
		}

		if (TextUtils.isEmpty(scanSource.trim())) {
			LogUtils.Logger.debug("sourceType can not be empty");
		}
		else {
			if ("coupon_verify".equals(scanSource)) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("code", text);
				// The coupon_verify caller gets the raw text under "code" with result code 100.
				setResult(100, resultIntent);
				this.finish();
				return true;
			} else if ("daboo_health".equals(scanSource)) {
				// Strips newlines, carriage returns, tabs and spaces, so "AB 12\n" becomes "AB12"
				// before the device-type check.
				String deviceId = text.trim().replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "");
				int count = FormatUtils.checkDeviceType(deviceId);
				if (count != 0) {
					// goto update
					Intent resultIntent = new Intent();
					resultIntent.putExtra("code", deviceId);
					// -1 is Activity.RESULT_OK. A zero count instead swaps in the health error
					// message and falls through to the dialog.
					setResult(-1, resultIntent);
					this.finish();
					return true;
				} else {
					if (args != null) {
						args.putCharSequence("argMessage", getString(R.string.show_qr_health_content_error));
					}
				}
			}
		}

		// Reached for an empty source, an unknown source or a rejected device id; in these cases
		// the method returns false.
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "show_content");

		return false;
	}

	public int getCropTop() {
		return cropTop;
	}

	public void setCropHeight(int cropHeight) {
		this.cropHeight = cropHeight;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public void showProgress(int id) {
		// Any dialog already shown is dismissed first, so only one progress dialog is tracked.
		if (progressDialog != null) {
			dismissProgress();
		}
		progressDialog = new InfoDialog(CaptureActivity.this, R.style.MyDialogStyle, getResources().getString(id));
		progressDialog.show();
	}

	public int getCropHeight() {
		return cropHeight;
	}

	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void showMoreMenu() {
		View layout = getLayoutInflater().inflate(R.layout.scan_more_pop_layout, null);
		layout.findViewById(R.id.scan_myphoto_layout).setOnClickListener(this);

		showMorePopup(layout, SystemDisplayUtils.dp(230));
	}

	public void closeScanner() {

		scanAnimation.cancel();
		CaptureActivity.this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// 3021 is the request code that pickPhoto uses. Results other than RESULT_OK are
			// ignored.
			case 3021:
				decodeImageUri(data.getData());
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scan_myphoto_layout:
			if (morePopup != null) {
				morePopup.dismiss();
			}
			scanAnimation.cancel();
			pickPhoto();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.scan_main);

		context = this;

		// Request code 258 links this dialog to onDialogPositiveButtonClicked, where OK restarts
		// the preview after 2000 ms.
		dialog = (AlertDialogFragment) new FragmentDialogBuilder().setRequestCode(258).setCancelable(false)
				.setCanceledOnTouchOutside(false).setTitleResId(R.string.notify_title).setPositiveButtonResId(R.string.ok).create();

		containerLayout = (RelativeLayout) findViewById(R.id.capture_containter);
		cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		decodeFormats.addAll(BarcodeFormats.ONE_D_FORMATS);
		decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
		decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);

		// initCamera calls CameraManager.init before turnOffFlash uses CameraManager.get().
		// initFlashButtons must also assign the button fields that turnOffFlash changes.
		initCamera();
		initFlashButtons();
		turnOffFlash();

		titleView = (TitleView) findViewById(R.id.title);
		titleView.setOnIconClicked(new CaptureMenuClickListener(this));
		titleView.setUp(true);

		String path = getIntent().getStringExtra("scan_path");
		if (!TextUtils.isEmpty(path)) {
			// A non-empty "scan_path" extra starts decoding that image right away, alongside the
			// live preview.
			decodeImagePath(path);
		}

	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void onDialogNegativeButtonClicked(SimpleAlertDialog dialog, int requestCode, View container) {
	}

	@Override
	public void onDialogPositiveButtonClicked(SimpleAlertDialog dialog, int requestCode, View container) {
		switch (requestCode) {
		case 258:
			restartPreviewDelayed(2000);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
			showMoreMenu();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (handler != null) {
			// The handler is quit and cleared before the camera closes, so the next focus gain
			// builds a new one.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();// 关闭摄像头

		// Analytics
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

		// Analytics
		MobclickAgent.onResume(this);
	}

	/**
	 * Shared by both flash buttons: the x of the last ACTION_DOWN and the x of the current event.
	 */
	float touchDownX = 0;
	float touchX = 0;

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.scan_flash_bt_off:
			// Only ACTION_DOWN and ACTION_UP get past this switch. On ACTION_DOWN both positions
			// are equal, so nothing toggles. On ACTION_UP, a drag of more than 4 pixels to the
			// right turns the flash on. A zero position on either side skips the check.
			switch (event.getAction()) {
			default:
				return false;
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			touchX = event.getX();
			if (touchDownX != 0 && touchX != 0) {
				if (touchX - touchDownX > 4) {
					turnOnFlash();
					return true;
				}
			}
			// falls through to the handling of the "on" button
		case R.id.scan_flash_bt_on:
			switch (event.getAction()) {
			default:
				return false;
			case MotionEvent.ACTION_DOWN:
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			touchX = event.getX();
			if (touchDownX != 0 && touchX != 0) {
				// A drag of more than 4 pixels to the left, measured from the last ACTION_DOWN,
				// turns the flash off.
				if (touchDownX - touchX > 4) {
					turnOffFlash();
					return true;
				}
			}
			break;
		default:
			return false;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 重绘

		if (hasFocus && hasSurface) {
			// Runs only when the window has focus and hasSurface is true; hasSurface starts false
			// in initCamera. The animation is rebuilt on each such focus gain.
			startScanAnimation();
			initCameraPreview(surfaceHolder);
		}
	}

	private ImageButton flashOnButton;
	private ImageButton flashOffButton;
	private ImageView flashBackground;

	private void initFlashButtons() {
		flashBackground = (ImageView) findViewById(R.id.scan_flash_bg);

		flashOnButton = (ImageButton) findViewById(R.id.scan_flash_bt_on);
		flashOnButton.setOnTouchListener(this);
		flashOffButton = (ImageButton) findViewById(R.id.scan_flash_bt_off);
		flashOffButton.setOnTouchListener(this);
	}

	private void turnOnFlash() {
		// A device without a camera flash gets a toast, and the buttons are left unchanged.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

			Toast.makeText(this, R.string.device_no_led, Toast.LENGTH_SHORT).show();
			return;
		}
		CameraManager.get().openFlashLight();
		flashBackground.setBackgroundResource(R.drawable.button_manage_green_shade);
		flashOffButton.setVisibility(View.GONE);
		flashOnButton.setVisibility(View.VISIBLE);
	}

	private void turnOffFlash() {
		CameraManager.get().closeFlashLight();
		flashBackground.setBackgroundResource(R.drawable.button_manage_shade);
		flashOffButton.setVisibility(View.VISIBLE);
		flashOnButton.setVisibility(View.GONE);
	}

	private void initCamera() {
		CameraManager.init(getApplicationContext());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// 扫描动画层
		startScanAnimation();

		surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		surfaceHolder.addCallback(new CaptureSurfaceCallback(this));
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 开始扫描动画
	 */
	private void startScanAnimation() {
		// The line moves from the top of its parent to 90% of the parent's height in 2500 ms, then
		// back, without end and at constant speed.
		scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.9f);
		scanAnimation.setDuration(2500);
		scanAnimation.setRepeatCount(Animation.INFINITE);
		scanAnimation.setRepeatMode(Animation.REVERSE);
		scanAnimation.setInterpolator(new LinearInterpolator());
		scanLine.setAnimation(scanAnimation);
	}

	private void playBeepAndVibrate() {
		// A null mediaPlayer, left by a failed load, skips the beep. Vibration lasts 200 ms.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) {
			player.seekTo(0);
		}
	};

	/**
	 * 初始化beep声音
	 */
	private void initBeepSound() {
		// The player is built at most once and only while beeping is allowed. It plays the raw
		// beep resource at half volume on the music stream.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.50f, 0.50f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// When loading fails the player is dropped, so playBeepAndVibrate skips the sound.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 选择相册图片
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		// Picks from external-storage images. The result comes back to onActivityResult under
		// request code 3021.
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 3021);
	}
}
