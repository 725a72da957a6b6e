/*
 * Keeps activity.hasSurface in step with the preview surface. That flag, together with window
 * focus, decides when initCameraPreview runs.
 */
package com.seltavio.daboo.activity;

import android.view.SurfaceHolder;

/**
 * Tracks the preview surface. The camera starts once both the surface exists and the window has
 * focus (the crop window is measured by then): here when the focus came first, otherwise in
 * onWindowFocusChanged.
 */
class CaptureSurfaceCallback implements SurfaceHolder.Callback {
	final CaptureActivity activity;

	CaptureSurfaceCallback(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag guard keeps a repeated surfaceCreated from starting the camera a second time.
		if (!activity.hasSurface) {
			activity.hasSurface = true;
			if (activity.hasWindowFocus()) {
				activity.initCameraPreview(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next surfaceCreated can start the camera again.
		activity.hasSurface = false;
	}
}
