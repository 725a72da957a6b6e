package com.seltavio.daboo.ui;

import java.math.BigDecimal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * A horizontal ruler picker. Each mark is worth preMarkValue, every perScaleMark-th mark is long
 * and labelled; the value under the middle line lies between minValue and maxValue and follows
 * drags and flings.
 */
public class ScaleMarkView extends View {
	private float preMarkValue = 1f;
	private float defaultValue;
	private int minValue;
	private int maxValue = 100;
	private int perScaleMark = 10;
	private float value;
	private boolean valueSet;
	private ScaleChangeListener listener;
	private final float markSpacing;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastX;
	private int lastScrollerX;

	public ScaleMarkView(Context context) {
		this(context, null);
	}

	public ScaleMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		markSpacing = 8 * density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * density);
		scroller = new Scroller(context);
	}

	public void setPreMarkValue(float preMarkValue) {
		if (preMarkValue > 0) {
			this.preMarkValue = preMarkValue;
		}
	}

	public void setDefaultValue(float defaultValue) {
		this.defaultValue = defaultValue;
		if (!valueSet) {
			value = clamp(defaultValue);
		}
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		value = clamp(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		value = clamp(value);
	}

	public void setPerScaleMark(int perScaleMark) {
		if (perScaleMark > 0) {
			this.perScaleMark = perScaleMark;
		}
	}

	public void setOnValueChangedListener(ScaleChangeListener listener) {
		this.listener = listener;
	}

	public void setValue(float newValue) {
		valueSet = true;
		changeValue(clamp(newValue));
	}

	public BigDecimal getCurrentValue() {
		return new BigDecimal(Float.toString(value));
	}

	public void stopScrolling() {
		scroller.forceFinished(true);
	}

	private float clamp(float v) {
		return Math.max(minValue, Math.min(v, maxValue));
	}

	private void changeValue(float newValue) {
		if (newValue == value) {
			invalidate();
			return;
		}
		BigDecimal old = getCurrentValue();
		value = newValue;
		if (listener != null) {
			listener.onScaleChanged(this, old, getCurrentValue());
		}
		invalidate();
	}

	/** Moving the ruler right by dx pixels lowers the value. */
	private void moveBy(float dx) {
		valueSet = true;
		changeValue(clamp(value - dx / markSpacing * preMarkValue));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (60 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float center = w / 2f;
		paint.setColor(Color.GRAY);
		float firstMark = (float) Math.ceil((value - center / markSpacing * preMarkValue) / preMarkValue);
		for (float m = firstMark;; m++) {
			float markValue = m * preMarkValue;
			float x = center + (markValue - value) / preMarkValue * markSpacing;
			if (x > w) {
				break;
			}
			if (markValue < minValue || markValue > maxValue) {
				continue;
			}
			boolean major = Math.round(m) % perScaleMark == 0;
			canvas.drawLine(x, 0, x, major ? h / 2f : h / 4f, paint);
			if (major) {
				canvas.drawText(Integer.toString(Math.round(markValue)), x, h * 0.8f, paint);
			}
		}
		paint.setColor(Color.RED);
		canvas.drawLine(center, 0, center, h * 0.6f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getX() - lastX);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getXVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			lastScrollerX = 0;
			scroller.fling(0, 0, velocity, 0, -0x7FFFFFFF, 0x7FFFFFFF, 0, 0);
			invalidate();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			moveBy(x - lastScrollerX);
			lastScrollerX = x;
			if (value == minValue || value == maxValue) {
				scroller.forceFinished(true);
			}
			postInvalidate();
		}
	}
}
