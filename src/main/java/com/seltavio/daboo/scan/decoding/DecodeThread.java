/*
 * A HandlerThread whose Handler receives DECODE messages carrying raw preview frames. One
 * MultiFormatReader, limited to 1D, QR and Data Matrix formats, reads every frame. The outcome
 * goes back to the activity's handler as DECODE_SUCCEEDED with the text, or as DECODE_FAILED.
 */
package com.seltavio.daboo.scan.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seltavio.daboo.activity.CaptureActivity;
import com.seltavio.daboo.scan.BarcodeFormats;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Decodes preview frames off the UI thread. A frame arrives in camera orientation (landscape); it
 * is turned to the portrait screen, cut to the activity's crop window and read. The text, or a
 * failure, goes to the activity's handler.
 */
final class DecodeThread extends HandlerThread {
	private final CaptureActivity activity;
	/**
	 * All decodes run one at a time on this thread's Looper, and reset clears the reader's state
	 * after each one.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		super("scan-decode");
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		formats.addAll(BarcodeFormats.ONE_D_FORMATS);
		formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
		formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		reader.setHints(hints);
	}

	/**
	 * synchronized so the handler is created only once. getLooper waits until the started thread
	 * has its Looper ready.
	 */
	synchronized Handler getHandler() {
		if (handler == null) {
			Looper looper = getLooper();
			handler = new Handler(looper) {
				@Override
				public void handleMessage(Message message) {
					if (message.what == CaptureActivityHandler.DECODE) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					}
				}
			};
		}
		return handler;
	}

	private void decode(byte[] data, int width, int height) {
		// Turns the luminance plane by 90 degrees clockwise: the frame becomes height x width.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Source pixel (x, y) moves to row x, column height-1-y. Example with width 4 and
				// height 2: pixel (0,0) goes to index 0*2+2-0-1 = 1, and pixel (3,1) goes to index
				// 3*2+2-1-1 = 6.
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		int rotatedWidth = height;
		int rotatedHeight = width;
		// Crop values are in rotated-frame pixels. Example: for a 640x480 camera frame the rotated
		// frame is 480 wide, so left 400 with width 100 ends at 500. That fails the check below,
		// and the full frame is read.
		int left = activity.getCropLeft();
		int top = activity.getCropTop();
		int cropWidth = activity.getCropWidth();
		int cropHeight = activity.getCropHeight();
		// Without a usable crop window the whole frame is read.
		if (cropWidth <= 0 || cropHeight <= 0 || left < 0 || top < 0
				|| left + cropWidth > rotatedWidth || top + cropHeight > rotatedHeight) {
			left = 0;
			top = 0;
			cropWidth = rotatedWidth;
			cropHeight = rotatedHeight;
		}
		String text = null;
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(rotated, rotatedWidth, rotatedHeight, left, top, cropWidth,
							cropHeight, false))));
			text = result.getText();
		} catch (ReaderException e) {
			// nothing readable in this frame
		} finally {
			// Runs even when decoding throws, so state from one frame never carries into the next.
			reader.reset();
		}
		Handler resultHandler = activity.getHandler();
		// With no handler the outcome is dropped, and no further frame is requested.
		if (resultHandler != null) {
			if (text != null) {
				resultHandler.obtainMessage(CaptureActivityHandler.DECODE_SUCCEEDED, text).sendToTarget();
			} else {
				resultHandler.sendEmptyMessage(CaptureActivityHandler.DECODE_FAILED);
			}
		}
	}
}
