package com.seltavio.daboo.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Shows a drawable turning slowly around its centre, a "waiting" mark while a location fix is
 * pending. It keeps turning as long as it is drawn.
 */
public class PlaceholderDrawable extends Drawable implements Runnable {
	private static final long FRAME_DELAY = 50;
	private static final float DEGREES_PER_FRAME = 15f;
	private final Drawable drawable;
	private float degrees;

	public PlaceholderDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		int save = canvas.save();
		canvas.rotate(degrees, b.exactCenterX(), b.exactCenterY());
		drawable.draw(canvas);
		canvas.restoreToCount(save);
		unscheduleSelf(this);
		scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
	}

	@Override
	public void run() {
		degrees = (degrees + DEGREES_PER_FRAME) % 360f;
		invalidateSelf();
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		drawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
