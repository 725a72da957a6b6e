// Stand-in for the taptwo ViewFlow library (org.taptwo.android.widget, served by no registry): a row
// of circles, one per page of the ViewFlow, the current page's circle filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one stroked circle per ViewFlow page, spaced three radii apart and centred, plus a filled
 * circle at scroll offset divided by pager width, so it slides while dragging. Colours and the 4
 * dp radius ignore XML attributes here, unlike the library.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;
	private int scrollX;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * context.getResources().getDisplayMetrics().density;
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFFFFFFF);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(0xFFFFFFFF);
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		scrollX = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (count() * 3 * radius + getPaddingLeft() + getPaddingRight() + 1);
		int h = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float step = 3 * radius;
		float left = (getWidth() - count * step) / 2 + step / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, radius, strokePaint);
		}
		int width = viewFlow.getWidth();
		float position = width > 0 ? (float) scrollX / width : viewFlow.getSelectedItemPosition();
		canvas.drawCircle(left + position * step, cy, radius, fillPaint);
	}
}
