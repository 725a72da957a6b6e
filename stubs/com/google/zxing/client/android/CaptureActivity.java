// Stand-in for the zxing Android client fork used by the scan library (published nowhere): the
// scanner screen, a support FragmentActivity (its subclass shows support dialog fragments). The
// camera is the device's (CameraManager); each preview frame is decoded with zxing core for real, off the main thread; results go to the subclass through CaptureCallback.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import capture.scan.core.CaptureCallback;
import capture.scan.core.ScanConfig;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final MultiFormatReader reader = new MultiFormatReader();
	private ExecutorService decoder;
	private CameraManager cameraManager;
	private SurfaceView surfaceView;
	private boolean hasSurface;
	private boolean scanning;

	private final Runnable restart = new Runnable() {
		@Override
		public void run() {
			startScanning();
		}
	};
	private final Runnable nextFrame = new Runnable() {
		@Override
		public void run() {
			if (scanning && cameraManager != null) {
				cameraManager.requestPreviewFrame(CaptureActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ScanConfig.getLayoutId() != 0) {
			setContentView(ScanConfig.getLayoutId());
		} else {
			FrameLayout frame = new FrameLayout(this);
			frame.addView(new ViewfinderView(this, null));
			setContentView(frame);
		}
		surfaceView = findSurface(getWindow().getDecorView());
		if (surfaceView == null) {
			surfaceView = new SurfaceView(this);
			((ViewGroup) findViewById(android.R.id.content)).addView(surfaceView, 0);
		}
	}

	private static SurfaceView findSurface(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				SurfaceView found = findSurface(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraManager = new CameraManager(getApplication());
		decoder = Executors.newSingleThreadExecutor();
		if (this instanceof CaptureCallback) {
			((CaptureCallback) this).onCaptureStart(this);
		}
		SurfaceHolder holder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(restart);
		scanning = false;
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		decoder.shutdownNow();
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		if (this instanceof CaptureCallback) {
			((CaptureCallback) this).onCapturePause(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (this instanceof CaptureCallback) {
			((CaptureCallback) this).onCaptureStop(this);
		}
		super.onDestroy();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		if (cameraManager == null || cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			startScanning();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			cameraManager.closeDriver();
		}
	}

	/** Resumes decoding after ms milliseconds (it pauses after each read). */
	public void restartPreviewAfterDelay(long ms) {
		handler.removeCallbacks(restart);
		handler.postDelayed(restart, ms);
	}

	private void startScanning() {
		if (cameraManager == null || !cameraManager.isOpen()) {
			return;
		}
		scanning = true;
		if (this instanceof CaptureCallback) {
			((CaptureCallback) this).drawViewfinder();
		}
		cameraManager.requestPreviewFrame(this);
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (!scanning || data == null || decoder.isShutdown()) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				decode(data, width, height);
			}
		});
	}

	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
				width, height, false);
		String text;
		try {
			text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			// nothing in this frame: ask for the next one
			handler.post(nextFrame);
			return;
		} catch (ReaderException e) {
			text = null;
		} finally {
			reader.reset();
		}
		final String result = text;
		final Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (scanning) {
					deliver(result, bitmap);
				}
			}
		});
	}

	private void deliver(String text, Bitmap bitmap) {
		scanning = false;
		if (text != null) {
			signal();
		}
		if (this instanceof CaptureCallback) {
			if (((CaptureCallback) this).onDecoded(text, bitmap)) {
				startScanning();
			}
		} else if (text != null) {
			setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
			finish();
		} else {
			startScanning();
		}
	}

	private void signal() {
		if (ScanConfig.isBeepEnabled()) {
			ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		}
		if (ScanConfig.isVibrateEnabled()) {
			((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
	}
}
