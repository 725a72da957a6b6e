// Stand-in for the camera part of the zxing Android client fork used by the scan library
// (published nowhere): a plain wrapper of the device camera (android.hardware.Camera).
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class CameraManager {
	private final Context context;
	private Camera camera;
	private boolean previewing;

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		camera.setPreviewDisplay(holder);
		setCameraOrientation();
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Hands the next preview frame (NV21) to callback. */
	public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	/** Turns the preview to the screen's rotation; only while not previewing. */
	public synchronized void setCameraOrientation() {
		if (camera != null && !previewing) {
			camera.setDisplayOrientation(displayOrientation());
		}
	}

	/** Turns the preview to the screen's rotation, pausing a running preview for it. */
	public synchronized void forceSetCameraOrientation() {
		if (camera == null) {
			return;
		}
		boolean wasPreviewing = previewing;
		stopPreview();
		camera.setDisplayOrientation(displayOrientation());
		if (wasPreviewing) {
			startPreview();
		}
	}

	private int displayOrientation() {
		int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
				: rotation == Surface.ROTATION_270 ? 270 : 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.orientation = 90;
		try {
			Camera.getCameraInfo(0, info);
		} catch (RuntimeException e) {
			// no camera information: a back camera mounted at 90 degrees
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}
}
