/*
 * Ties the camera, the decode thread and the activity together so that at most one frame is being
 * decoded at a time. scanning is set when a frame is requested and cleared on each outcome. A
 * failure while scanning asks for the next frame, while a success leaves the loop idle.
 */
package com.seltavio.daboo.scan.decoding;

import android.os.Handler;
import android.os.Message;

import com.seltavio.daboo.R;
import com.seltavio.daboo.activity.CaptureActivity;
import com.seltavio.daboo.scan.camera.CameraManager;

/**
 * Runs the scan loop of CaptureActivity on the UI thread: starts the preview, asks for one frame
 * at a time for the decode thread, asks again after a frame without a code, and hands a decoded
 * text to the activity. After a result it waits for R.id.scan_restart_preview.
 */
public final class CaptureActivityHandler extends Handler {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private boolean scanning;

	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		// Started before requestFrame, because getHandler needs the thread's Looper.
		decodeThread.start();
		CameraManager.get().startPreview();
		requestFrame();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.scan_restart_preview) {
			requestFrame();
		} else if (message.what == DECODE_SUCCEEDED) {
			scanning = false;
			// isResultHandled keeps a code from being handed to the activity twice.
			if (!activity.isResultHandled()) {
				activity.handleResult((String) message.obj);
			}
		} else if (message.what == DECODE_FAILED) {
			// A failure that arrives after a success or after quitSynchronously finds scanning
			// false and is ignored.
			if (scanning) {
				scanning = false;
				requestFrame();
			}
		}
	}

	private void requestFrame() {
		if (!scanning) {
			scanning = true;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	/** Stops the preview and the decode thread and drops pending results. */
	public void quitSynchronously() {
		scanning = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			// Waits at most 500 ms. The queued messages are removed afterward, so none reach the
			// activity while it is closing.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(R.id.scan_restart_preview);
	}
}
