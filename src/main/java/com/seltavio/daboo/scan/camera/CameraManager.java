/*
 * Holds the one camera the scanner uses and its preview state. Callers open the driver on a
 * surface, start the preview, then ask for frames one at a time. Each request installs a one-shot
 * callback, so the decoder gets a frame only when it asks. Stopping clears that callback, and
 * closing releases the camera.
 */
package com.seltavio.daboo.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The scanner's camera: opens the back camera on a preview surface, hands single preview frames
 * (NV21, camera orientation) to a decoding handler and switches the torch. One per process: init,
 * then get.
 */
public final class CameraManager {
	/**
	 * get returns null until init has run; later init calls keep the first instance.
	 */
	private static CameraManager instance;

	private Camera camera;
	private Point cameraResolution;
	private boolean previewing;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new CameraManager();
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/**
	 * Opens the camera on first use and shows its preview on the holder's surface. The scanner
	 * screen is portrait, so the preview is turned by 90 degrees.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call reuses the camera that is already open and only moves the preview to the
		// new surface.
		if (camera == null) {
			Camera opened = Camera.open();
			if (opened == null) {
				throw new IOException("no back camera");
			}
			camera = opened;
			Camera.Size size = camera.getParameters().getPreviewSize();
			// Read once when the camera opens, from its current preview size, and reused in every
			// frame message.
			cameraResolution = new Point(size.width, size.height);
			camera.setDisplayOrientation(90);
		}
		camera.setPreviewDisplay(holder);
	}

	/** Preview frame size in camera orientation (x = width, y = height). */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	public void startPreview() {
		// The previewing flag makes repeated starts and stops harmless.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with the frame in obj and its width
	 * and height in arg1 and arg2.
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		// No callback is set while the preview is stopped, so that request is simply lost.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// arg1 and arg2 are the size stored at open, and the decoder relies on data
					// holding at least width × height luminance bytes.
					handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget();
				}
			});
		}
	}

	public void openFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void closeFlashLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		// A mode the camera does not list, or a null list as on a camera without a flash, is
		// skipped without an error.
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
