/*
 * Draws its bitmap through a BitmapShader scaled to fill a circle, then strokes a border around
 * it. The border's width and colour come from XML attributes read once in the constructor and then
 * stay fixed. shaderMatrix and both paints are reused across onDraw calls, while a new shader is
 * built on each draw.
 */
package com.seltavio.daboo.oddjobsgroup.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.seltavio.daboo.StyleableResourceIds;

/**
 * An image cropped to the largest centred circle, with an optional ring (border_width,
 * border_color). Drawables that are not bitmaps are drawn as an ordinary ImageView.
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private int borderWidth;
	private int borderColor = Color.BLACK;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Without attrs, the border width stays 0 and the colour stays black.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.CircleImageView, defStyle, 0);
			borderWidth = a.getDimensionPixelSize(StyleableResourceIds.CircleImageView_border_width, 0);
			borderColor = a.getColor(StyleableResourceIds.CircleImageView_border_color, Color.BLACK);
			a.recycle();
		}
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null
				|| getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The border is subtracted so the ring stays inside the view: a 100 by 80 view with a
		// border of 4 gives a radius of 40 - 4 = 36.
		float radius = Math.min(getWidth(), getHeight()) / 2f - borderWidth;
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger scale makes the bitmap cover the whole circle, centre-cropped: a 200 by 100
		// bitmap at radius 36 scales by max(0.36, 0.72) = 0.72, to 144 by 72.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// Strokes are centred on their path, so a ring at radius + borderWidth / 2 spans
			// exactly from radius out to the view's edge.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}
}
