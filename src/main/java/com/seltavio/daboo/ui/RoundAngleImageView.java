/*
 * Draws the image with rounded corners. onDraw renders the normal ImageView output into an
 * offscreen ARGB_8888 bitmap the size of the view, erases the four corner regions there with a
 * CLEAR-mode paint, and then copies the bitmap to the real canvas. The radius comes from a styled
 * attribute and defaults to 0, which leaves the corners untouched. arcRect and clipPath are reused
 * by every corner method. The cache is rebuilt when the size changes and recycled on detach.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltavio.daboo.StyleableResourceIds;
import com.seltavio.daboo.utils.log.Logger;

/**
 * 一个可以设置圆角的ImageView
 * 
 * 原理：先绘制到缓存画布上，再用CLEAR模式的画笔清除四个角，绘制成圆角
 */
public class RoundAngleImageView extends ImageView {

	/**
	 * 圆角半径
	 */
	private int radius = 0;
	/**
	 * 画圆角的画笔
	 */
	private Paint clearPaint;
	/**
	 * 圆点矩形
	 */
	private RectF arcRect = new RectF();
	/**
	 * 圆角的路线
	 */
	private Path clipPath = new Path();

	private Bitmap cacheBitmap;

	private Canvas cacheCanvas;

	private Paint drawPaint;

	public RoundAngleImageView(Context context) {
		super(context);

		initAttributes(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					StyleableResourceIds.RoundAngleImageView);
			// Index 0 of the styleable array is read as the radius in pixels; the current 0 is
			// kept when the attribute is absent.
			radius = a.getDimensionPixelSize(0, radius);
			a.recycle();
		}

		clearPaint = new Paint();
		clearPaint.setColor(Color.WHITE);
		clearPaint.setAntiAlias(true);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// A square of side 2r holds the full circle whose quarter forms each corner; only its
		// position changes per corner.
		arcRect.set(0, 0, radius * 2, radius * 2);

		drawPaint = new Paint();

		drawPaint.setXfermode(null);
	}

	/**
	 * 画左上角的圆角
	 */
	private void drawTopLeftCorner(Canvas canvas) {

		// Each corner path runs from one edge point to the view corner, along to the other edge
		// point, then back along the quarter arc. Closing it encloses the sliver between the
		// corner and the curve: with r = 10, the top-left sliver lies between (0,0) and the arc
		// from (10,0) to (0,10).
		clipPath.reset();
		arcRect.offsetTo(0, 0);
		clipPath.moveTo(0, radius);
		clipPath.lineTo(0, 0);
		clipPath.lineTo(radius, 0);
		// Starting at -90 degrees (the circle's top) and sweeping -90 ends at the circle's left
		// point, (0, r).
		clipPath.arcTo(arcRect, -90, -90);
		clipPath.close();
		canvas.drawPath(clipPath, clearPaint);
	}

	/**
	 * 画左下角的圆角
	 */
	private void drawBottomLeftCorner(Canvas canvas) {
		clipPath.reset();
		arcRect.offsetTo(0, getHeight() - radius * 2);
		clipPath.moveTo(0, getHeight() - radius);
		clipPath.lineTo(0, getHeight());
		clipPath.lineTo(radius, getHeight());
		clipPath.arcTo(arcRect, 90, 90);
		clipPath.close();
		canvas.drawPath(clipPath, clearPaint);

	}

	/**
	 * 画右下角的圆角
	 */
	private void drawBottomRightCorner(Canvas canvas) {
		clipPath.reset();
		arcRect.offsetTo(getWidth() - radius * 2, getHeight() - radius * 2);
		clipPath.moveTo(getWidth() - radius, getHeight());
		clipPath.lineTo(getWidth(), getHeight());
		clipPath.lineTo(getWidth(), getHeight() - radius);// 第一个横坐标，第二个纵坐标
		clipPath.arcTo(arcRect, 0, 90);
		clipPath.close();
		canvas.drawPath(clipPath, clearPaint);
	}

	/**
	 * 画右上角的圆角
	 */
	private void drawTopRightCorner(Canvas canvas) {
		clipPath.reset();
		arcRect.offsetTo(getWidth() - radius * 2, 0);
		clipPath.moveTo(getWidth(), radius);
		clipPath.lineTo(getWidth(), 0);
		clipPath.lineTo(getWidth() - radius, 0);
		clipPath.arcTo(arcRect, -90, 90);
		clipPath.close();
		canvas.drawPath(clipPath, clearPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (cacheBitmap != null) {
			// Frees the pixel memory; onDraw allocates a new bitmap if the view is drawn again.
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// A new bitmap is needed on the first draw and whenever the view size changes, since the
		// corners are placed from getWidth and getHeight.
		if (cacheBitmap == null || cacheBitmap.getHeight() != getHeight()
				|| cacheBitmap.getWidth() != getWidth()) {
			if (cacheBitmap != null)
				cacheBitmap.recycle();
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Logger.debugTagged("lisi",
					"width = " + getWidth() + " Height = " + getHeight());
			cacheCanvas = new Canvas(cacheBitmap);
		}

		// Clearing the cache each frame keeps earlier content from showing through transparent
		// parts of the image.
		cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.onDraw(cacheCanvas);
		// Corners are erased after the image is drawn. CLEAR makes those pixels fully transparent,
		// and doing this on a private bitmap limits the erasure to this image's own pixels.
		drawTopLeftCorner(cacheCanvas);
		drawTopRightCorner(cacheCanvas);
		drawBottomLeftCorner(cacheCanvas);
		drawBottomRightCorner(cacheCanvas);

		canvas.drawBitmap(cacheBitmap, 0, 0, drawPaint);
	}
}
