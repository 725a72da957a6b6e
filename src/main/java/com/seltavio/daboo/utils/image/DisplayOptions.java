/*
 * A mutable bundle of display settings, filled through setters. Unset values keep Java defaults:
 * the bitmaps and animation are null, and the sizes and type are zero.
 */
package com.seltavio.daboo.utils.image;

import android.graphics.Bitmap;
import android.view.animation.Animation;

/**
 * How a loaded image is shown: size, bitmaps while loading and on failure, and the animation.
 */
public class DisplayOptions {
	private Animation animation;
	/**
	 * A plain int code; no values for it are defined here.
	 */
	private int animationType;
	/**
	 * Width and height stay 0 until they are set.
	 */
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * The bitmaps are stored by reference, exactly as given.
	 */
	private Bitmap loadingBitmap;
	private Bitmap loadFailBitmap;

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public void setLoadingBitmap(Bitmap loadingBitmap) {
		this.loadingBitmap = loadingBitmap;
	}

	public void setLoadFailBitmap(Bitmap loadFailBitmap) {
		this.loadFailBitmap = loadFailBitmap;
	}
}
