/*
 * Read-only sets of ZXing formats that the decoder merges into one format hint. Each one is an
 * unmodifiable EnumSet, so callers can copy it but cannot change it.
 */
package com.seltavio.daboo.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

/**
 * The code families the scanner decodes: one-dimensional (product and industrial) codes, QR
 * codes and Data Matrix.
 */
public final class BarcodeFormats {
	/**
	 * Eleven one-dimensional formats. Any format added here is offered to the reader on every
	 * frame.
	 */
	public static final Collection<BarcodeFormat> ONE_D_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
			BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
			BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
	public static final Collection<BarcodeFormat> QR_CODE_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.QR_CODE));
	public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Collections.unmodifiableSet(EnumSet.of(
			BarcodeFormat.DATA_MATRIX));

	/**
	 * Private, because the class only holds constants.
	 */
	private BarcodeFormats() {
	}
}
