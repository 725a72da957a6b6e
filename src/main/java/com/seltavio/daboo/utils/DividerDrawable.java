/*
 * Fills its bounds with a solid background colour, then draws one-pixel divider lines in the
 * divider colour along the top edge, the bottom edge, or both, as the line mode selects.
 * DividerDrawableFactory creates one of these for each button state.
 */
package com.seltavio.daboo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import com.seltavio.daboo.R;

class DividerDrawable extends ColorDrawable {

	final DividerDrawableFactory owner;
	/**
	 * Line mode 0 draws no line, 1 or 4 draw both top and bottom lines, and any other value draws
	 * only the bottom line; the constructor always overwrites this default.
	 */
	int lineMode = 4;
	final Paint linePaint;

	DividerDrawable(DividerDrawableFactory owner, Context context, int lineMode, int bgColor) {
		super(bgColor);
		this.owner = owner;
		this.lineMode = lineMode;
		this.linePaint = new Paint();
		this.linePaint.setStrokeWidth(1);
		this.linePaint.setStyle(Paint.Style.FILL);
		this.linePaint.setColor(context.getResources().getColor(R.color.divider_color));
	}

	@Override
	public void draw(Canvas canvas) {
		// Paints the background colour first, so the lines land on top of it.
		super.draw(canvas);
		final Rect bounds = getBounds();

		float left, right, top, bottom;

		left = bounds.left;
		right = bounds.right;
		top = bounds.top;
		bottom = bounds.bottom;

		// 模式1和4画上边线
		if (lineMode == 1 || lineMode == 4) {
			// The half-pixel offset centres the 1-pixel stroke on the first row inside the bounds,
			// rather than on the edge where half of it would be clipped.
			canvas.drawLine(left, top + 0.5f, right, top + 0.5f, linePaint);
		}

		// 除模式0外都画下边线
		if (lineMode != 0) {
			canvas.drawLine(left, bottom - 0.5f, right, bottom - 0.5f, linePaint);
		}
	}
}
