/*
 * initView sets the number of dots and lights the first one, and setCurrentLightDot moves the
 * light. Each redraw lays the dots out from the view's height and width.
 */
package com.seltavio.daboo.im.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots under the face pages; the dot of the page shown is lit. */
public class DotView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int current;

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(int count) {
		this.count = count;
		current = 0;
		invalidate();
	}

	public void setCurrentLightDot(int index) {
		current = index;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 12dp of height unless the parent's spec fixes another, and takes the width from
		// the parent.
		int h = (int) (12 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a quarter of the height and centres are four radii apart. For example,
		// height 24 and width 200 with 5 dots give r 6, step 24 and a first centre at (200 - 96) /
		// 2 = 52.
		float r = getHeight() / 4f;
		float step = r * 4;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			// An index outside 0..count-1 lights no dot, and count 0 draws nothing.
			paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
