/*
 * Runs on a worker thread. It posts SHOW_PROGRESS, decodes, then posts DECODED with the text. The
 * static decode is shared with DecodeUriRunnable. Decoding first reads only the picture's size,
 * then loads a downsampled bitmap, copies its pixels and hands them to ZXing, limited to 1D, QR
 * and Data Matrix formats with TRY_HARDER.
 */
package com.seltavio.daboo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.seltavio.daboo.R;
import com.seltavio.daboo.scan.BarcodeFormats;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads a code from a picture file off the UI thread and passes the text (null when none) to the
 * scanner's uiHandler.
 */
class DecodePathRunnable implements Runnable {
	/** Pictures are scaled down by powers of two until both sides fit this. */
	private static final int MAX_SIDE = 1024;

	final CaptureActivity activity;
	final String path;

	DecodePathRunnable(CaptureActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.uiHandler.obtainMessage(CaptureHandler.SHOW_PROGRESS, R.string.isloading_message, 0).sendToTarget();
		activity.uiHandler.obtainMessage(CaptureHandler.DECODED, decode(path)).sendToTarget();
	}

	static String decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the size without allocating pixels. An unreadable file leaves
		// outWidth or outHeight at 0 or below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// For example, a 3000x2000 picture steps sample from 1 to 2 (1500 is still too wide) and
		// then to 4, giving 750x500.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options, so inJustDecodeBounds is false and this pass really decodes the pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Recycled as soon as its pixels are copied; the decoder uses only the array.
		bitmap.recycle();

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		formats.addAll(BarcodeFormats.ONE_D_FORMATS);
		formats.addAll(BarcodeFormats.QR_CODE_FORMATS);
		formats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
