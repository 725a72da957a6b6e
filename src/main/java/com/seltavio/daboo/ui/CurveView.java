/*
 * Draws a line chart from a BaseCurveProvider: optional left and right value axes with grid lines,
 * x-axis labels, a dot per data point, and smoothed curves with an optional gradient fill
 * underneath. onDraw runs the steps in a fixed order. The axis methods first compute the padded
 * ranges (leftMax/leftMin, rightMax/rightMin) that drawCurvePoints needs to place points.
 * drawCurvePoints caches pixel positions and segment midpoints on each CurveBean.Point, and
 * drawCurves turns those midpoints into Bezier control points and strokes the paths.
 * Integer.MIN_VALUE on a point marks a missing value or a coordinate not yet computed.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.seltavio.daboo.StyleableResourceIds;
import com.seltavio.daboo.adapter.BaseCurveProvider;
import com.seltavio.daboo.entity.CurveBean;
import com.seltavio.daboo.utils.AppUtils;

import java.util.ArrayList;

public class CurveView extends View {
	/**
	 * Shared by every curve: drawCurves resets it before building each curve's outline.
	 */
	private Path curvePath;
	private Paint linePaint;
	private Paint fillPaint;
	private Paint labelPaint;
	private Paint gridPaint;
	private int leftMargin = 0;
	private int topMargin = 0;
	private int bottomMargin = 0;
	private int labelOffset = 0;
	private int rightLabelOffset = 0;
	private int pointRadius = 0;
	private int tickCount = 5;
	/**
	 * Padded axis ranges, rewritten by drawLeftAxis/drawRightAxis on every draw and then read by
	 * drawCurvePoints to map values to y pixels.
	 */
	private int leftMax = 0;
	private int leftMin = 0;
	private int rightMax = 0;
	private int rightMin = 0;
	private boolean showLeft = true;
	private boolean showRight = false;
	private BaseCurveProvider curveAdapter = null;
	/**
	 * Powers of ten applied only to the axis label text, not to point positions; e.g. a power of
	 * -1 turns a tick value of 123 into "12.3".
	 */
	private int leftPower = 0;
	private int rightPower = 0;
	/**
	 * When set, a padded range that dips below zero is shifted up so the axis starts at 0 and
	 * keeps the same span.
	 */
	private boolean leftUpZero = false;
	private boolean rightUpZero = false;
	
	public CurveView(Context context) {
		super(context);
		init(context, null);
	}
	
	public CurveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CurveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Sets dp/sp defaults first, so any attribute missing from XML keeps them; the attribute loop
	 * then overrides single values.
	 */
	private void init(Context context, AttributeSet attrs) {
		curvePath = new Path();
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		gridPaint = new Paint();

		pointRadius = AppUtils.dpToPx(context, 2);
		topMargin = AppUtils.dpToPx(context, 5);
		bottomMargin = AppUtils.dpToPx(context, 20);
		labelOffset = AppUtils.dpToPx(context, 9);
		rightLabelOffset = AppUtils.dpToPx(context, 9);
		leftMargin = AppUtils.dpToPx(context, 34);
		labelPaint.setTextSize(AppUtils.spToPx(context, 10));
		labelPaint.setColor(Color.parseColor("#999999"));
		gridPaint.setColor(Color.parseColor("#e2e2e2"));
		gridPaint.setStrokeWidth(1.0f);
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, 
					StyleableResourceIds.CurveView);
			// Each index is a position in the StyleableResourceIds.CurveView array, so cases 0 to
			// 12 must stay in step with that array's order.
			for (int i = a.getIndexCount() - 1; i >= 0; i--) {
				int attr = a.getIndex(i);
				switch (attr) {
				case 0:
					leftMargin = (int) a.getDimension(attr, AppUtils.dpToPx(context, 34));
					break;
				case 1:
					topMargin = (int) a.getDimension(attr, AppUtils.dpToPx(context, 5));
					break;
				case 2:
					bottomMargin = (int) a.getDimension(attr, AppUtils.dpToPx(context, 20));
					break;
				case 3:
					labelOffset = (int) a.getDimension(attr, AppUtils.dpToPx(context, 9));
					break;
				case 4:
					rightLabelOffset = (int) a.getDimension(attr, AppUtils.dpToPx(context, 9));
					break;
				case 5:
					pointRadius = (int) a.getDimension(attr, AppUtils.dpToPx(context, 2));
					break;
				case 6:
					labelPaint.setTextSize(a.getDimension(attr, AppUtils.spToPx(context, 10)));
					break;
				case 7:
					labelPaint.setColor(a.getColor(attr, Color.parseColor("#999999")));
					break;
				case 8:
					gridPaint.setColor(a.getColor(attr, Color.parseColor("#e2e2e2")));
					break;
				case 9:
					gridPaint.setStrokeWidth(a.getDimension(attr, 1.0f));
					break;
				case 10:
					tickCount = a.getInt(attr, 5);
					break;
				case 11:
					showLeft = a.getBoolean(attr, true);
					break;
				case 12:
					showRight = a.getBoolean(attr, false);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Runs twice per frame: the first pass fills in cached pixel positions and midpoints for
	 * drawCurves, the second repaints the dots over the stroked lines.
	 */
	private void drawCurvePoints(Canvas canvas) {
		if(curveAdapter == null || curveAdapter.getCurveCount() <= 0) {
			return;
		}
		ArrayList<CurveBean> curveList = curveAdapter.getCurveList();
		// Points are spaced evenly between the two margins, e.g. width 1000, leftMargin 100 and 5
		// points give 200 px steps at x = 100, 300, 500, 700, 900.
		int columnWidth = (canvas.getWidth() - 2 * leftMargin) / (curveAdapter.getPointCount() - 1);
		Paint paint = new Paint();
		for(int i = 0; i < curveAdapter.getCurveCount(); i++) {
			if(curveList == null || i >= curveList.size()) {
				continue;
			}
			CurveBean curve = curveList.get(i);
			paint.setColor(Color.parseColor(curve.getColorPoint()));
			ArrayList<CurveBean.Point> datas = curve.getDataList();
			int count = curveAdapter.getPointCount();
			CurveBean.Point lastPoint = null;
			for(int j = 0; j < count; j++) {
				CurveBean.Point point = null;
				// Missing samples get no dot and are not linked as lastPoint, so the next midpoint
				// joins the nearest earlier present point.
				if(j >= datas.size() || datas.get(j).value == Integer.MIN_VALUE) {
					continue;
				}
				point = datas.get(j);
				// Positions are computed only once and then cached on the point; later frames
				// reuse them as they are.
				if(point.pointX == Integer.MIN_VALUE) {
					int pointY = 0;
					if(curve.getType() == 4081) {
						// Maps the value linearly so the axis max sits at y 0 and the min at the
						// baseline, e.g. height 300 and bottomMargin 60 put the min at y 240. Type
						// 4081 uses the left range; every other type uses the right.
						pointY = (int)(1.0f * (canvas.getHeight() - bottomMargin) * 
								((float)(leftMax - point.value) / (float)(leftMax - leftMin)));
					}
					else {
						pointY = (int)(1.0f * (canvas.getHeight() - bottomMargin) * 
								((float)(rightMax - point.value) / (float)(rightMax - rightMin)));
					}
					point.pointX = leftMargin + j * columnWidth;
					point.pointY = pointY;
				}
				// Stores the midpoint of the segment from the previous present point onto this
				// point; computeControlPoints needs it later.
				if(lastPoint != null) {
					computeCenterPoint(lastPoint, point);
				}
				canvas.drawCircle(point.pointX, point.pointY, pointRadius, paint);
				lastPoint = point;
			}
		}
	}
	/**
	 * Sets p2.beforePointCenter to the midpoint of p1 and p2 unless it is already set, e.g.
	 * (100,50) and (300,150) give (200,100). Sorting the corners keeps the Rect well formed
	 * whatever the direction of the segment.
	 */
	private void computeCenterPoint(CurveBean.Point p1, CurveBean.Point p2) {
		if(p2.beforePointCenterX == Integer.MIN_VALUE) {
			int leftX = 0, rightX = 0;
			int topY = 0, bottomY = 0;
			if(p1.pointX > p2.pointX) {
				leftX = p2.pointX;
				rightX = p1.pointX;
			}
			else {
				leftX = p1.pointX;
				rightX = p2.pointX;
			}
			if(p1.pointY > p2.pointY) {
				topY = p2.pointY;
				bottomY = p1.pointY;
			}
			else {
				topY = p1.pointY;
				bottomY = p2.pointY;
			}
			Rect rect = new Rect(leftX, topY, rightX, bottomY);
			int centerX = rect.centerX();
			int centerY = rect.centerY();
			p2.beforePointCenterX = centerX;
			p2.beforePointCenterY = centerY;
		}
	}
	/**
	 * Pads the provider's left range by one tick step at each end and widens it to a multiple of
	 * tickCount. It then draws tickCount + 1 labels from top (max) to bottom (min), each with a
	 * horizontal grid line.
	 */
	private void drawLeftAxis(Canvas canvas) {
		if(curveAdapter == null || showLeft == false) {
			return;
		}
		// With a span smaller than tickCount there is nothing to draw; leftMax/leftMin then keep
		// their previous values.
		if(curveAdapter.getLeftMaxValue() - curveAdapter.getLeftMinValue() < tickCount) {
			return;
		}
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		Paint.FontMetricsInt fontMetricsInt = labelPaint.getFontMetricsInt();
		
		int tickHeight = (canvas.getHeight() - bottomMargin - topMargin) / tickCount;
		// One fifth of the span is added on each side when tickCount is 5, e.g. provider range 0
		// to 100 becomes -20 to 120.
		leftMax = curveAdapter.getLeftMaxValue() + (curveAdapter.getLeftMaxValue() - curveAdapter.getLeftMinValue()) / tickCount;
		leftMin = curveAdapter.getLeftMinValue() - (curveAdapter.getLeftMaxValue() - curveAdapter.getLeftMinValue()) / tickCount;
		// 调整刻度使其大于tickCount的最小整数倍
		int delta = tickCount - (leftMax - leftMin) % tickCount;
		// Continuing the example, the span 140 gives delta 5; the odd unit goes to the max, so the
		// range becomes -22 to 123. That span of 145 divides into 5 steps of 29.
		if(delta > 0) {
			leftMax = leftMax + delta % 2;
			leftMax = leftMax + (delta / 2);
			leftMin = leftMin - (delta / 2);
		}
		// E.g. -22 to 123 becomes 0 to 145; the span, and so the step, is unchanged.
		if(leftUpZero && leftMin < 0) {
			leftMax += 0 - leftMin;
			leftMin = 0;
		}
		for(int i = 0; i < tickCount + 1; i++) {
			// Rows are tickHeight apart from topMargin down, each pushed down by half the text
			// height so the label sits near its grid line.
			int textY = i * tickHeight + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + topMargin;
			// Row 0 shows the max and row tickCount the min; with -22 to 123 the labels read 123,
			// 94, 65, 36, 7, -22.
			int value = leftMin + (leftMax - leftMin) / tickCount * (tickCount - i);

			String text = "";
			// A non-negative power multiplies in int arithmetic, e.g. 123 with power 2 gives
			// "12300"; a negative power divides as double and prints a decimal.
			if(leftPower >= 0) {
				text = String.valueOf(value * (int)Math.pow(10, leftPower));
			}
			else {
				text = String.valueOf(value / Math.pow(10, Math.abs(leftPower)));
			}
			canvas.drawText(text, 
					leftMargin - labelOffset, textY, labelPaint);
			// The grid line sits at textY minus topMargin, spanning the width between the two side
			// margins.
			canvas.drawLine(leftMargin, textY - topMargin, canvas.getWidth() - leftMargin, 
					textY - topMargin, gridPaint);
		}		
	}
	
	/**
	 * Gives p1 its incoming and outgoing control points from two midpoints: the one before p1 and
	 * the one before p2. Both are shifted by the same offset so that their own midpoint lands on
	 * p1. E.g. p0 (0,100), p1 (100,0), p2 (200,100) give midpoints (50,50) and (150,50), offset
	 * (0,50), and controls (50,0) and (150,0), so the curve is flat across the peak. Returns false
	 * when p1 has no midpoint, already has controls, or p2 has no value.
	 */
	private boolean computeControlPoints(CurveBean.Point p1, CurveBean.Point p2) {
		if(p1.beforePointCenterX == Integer.MIN_VALUE
				|| p1.beforePointControlX != Integer.MIN_VALUE
				|| p2.value == Integer.MIN_VALUE) {
			return false;
		}
		int leftX = 0, rightX = 0;
		int topY = 0, bottomY = 0;
		if(p1.beforePointCenterX > p2.beforePointCenterX) {
			leftX = p2.beforePointCenterX;
			rightX = p1.beforePointCenterX;
		}
		else {
			leftX = p1.beforePointCenterX;
			rightX = p2.beforePointCenterX;
		}
		if(p1.beforePointCenterY > p2.beforePointCenterY) {
			topY = p2.beforePointCenterY;
			bottomY = p1.beforePointCenterY;
		}
		else {
			topY = p1.beforePointCenterY;
			bottomY = p2.beforePointCenterY;
		}
		Rect rect = new Rect(leftX, topY, rightX, bottomY);
		int centerX = rect.centerX();
		int centerY = rect.centerY();
		// Offset from p1 to the centre of the two midpoints; subtracting it from both midpoints
		// keeps their spacing and slope while passing through p1.
		int deltaX = centerX - p1.pointX;
		int deltaY = centerY - p1.pointY;
		p1.beforePointControlX = p1.beforePointCenterX - deltaX;
		p1.afterPointControlX = p2.beforePointCenterX - deltaX;
		p1.beforePointControlY = p1.beforePointCenterY - deltaY;
		p1.afterPointControlY = p2.beforePointCenterY - deltaY;
		return true;
	}
	
	/**
	 * Same range padding and rounding as drawLeftAxis, applied to the right range; labels are
	 * left-aligned past the right margin and no grid lines are drawn.
	 */
	private void drawRightAxis(Canvas canvas) {
		if(curveAdapter == null || showRight == false) {
			return;
		}
		if(curveAdapter.getRightMaxValue() - curveAdapter.getRightMinValue() < tickCount) {
			return;
		}
		labelPaint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetricsInt fontMetricsInt = labelPaint.getFontMetricsInt();
		int tickHeight = (canvas.getHeight() - bottomMargin - topMargin) / tickCount;
		rightMax = curveAdapter.getRightMaxValue() + (curveAdapter.getRightMaxValue() - curveAdapter.getRightMinValue()) / tickCount;
		rightMin = curveAdapter.getRightMinValue() - (curveAdapter.getRightMaxValue() - curveAdapter.getRightMinValue()) / tickCount;
		// 调整刻度使其大于tickCount的最小整数倍
		int delta = tickCount - (rightMax - rightMin) % tickCount;
		if(delta > 0) {
			rightMax = rightMax + delta % 2;
			rightMax = rightMax + (delta / 2);
			rightMin = rightMin - (delta / 2);
		}
		if(rightUpZero && rightMin < 0) {
			rightMax += 0 - rightMin;
			rightMin = 0;
		}
		for(int i = 0; i < tickCount + 1; i++) {
			int textY = i * tickHeight + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 + topMargin;
			int value = rightMin + (rightMax - rightMin) / tickCount * (tickCount - i);
			String text = "";
			if(rightPower >= 0) {
				// Unlike the left axis, a non-negative power is formatted as a double here, so 123
				// with power 0 prints "123.0".
				text = String.valueOf(1.0d * value * Math.pow(10, rightPower));
			}
			else {
				text = String.valueOf(value / Math.pow(10, Math.abs(rightPower)));
			}
			// Labels start rightLabelOffset past the right plot edge, which sits leftMargin in
			// from the view's right side.
			canvas.drawText(text, 
					canvas.getWidth() - leftMargin + rightLabelOffset, textY, labelPaint);
		}
	}
	
	/**
	 * Centres each provider label under an evenly spaced column, matching the x step of
	 * drawCurvePoints when the label count equals the point count.
	 */
	private void drawXLabels(Canvas canvas) {
		if(curveAdapter == null) {
			return;
		}
		labelPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetricsInt fontMetricsInt = labelPaint.getFontMetricsInt();
		ArrayList<String> xLabels = curveAdapter.getXLabels();
		int columnWidth = (canvas.getWidth() - 2 * leftMargin) / (xLabels.size() - 1);
		// Places the baseline a fifth of the text height above the bottom edge, inside the
		// bottomMargin band.
		int textY = canvas.getHeight() - (fontMetricsInt.bottom - fontMetricsInt.ascent) / 5;  
		for(int i = 0; i < xLabels.size(); i++) {
			canvas.drawText(xLabels.get(i), leftMargin + i * columnWidth, textY, labelPaint);
		}
	}
	
	private void drawAxisLine(Canvas canvas) {
		// Vertical left axis from the top down to the chart baseline at height minus bottomMargin.
		canvas.drawLine(leftMargin, 0, leftMargin, canvas.getHeight() - bottomMargin, gridPaint);
	}
	
	/**
	 * For each curve, builds one path through the present points using the positions and midpoints
	 * cached by drawCurvePoints and the control points computed here. It then strokes the path
	 * and, where a fill start was recorded, closes it to the baseline and fills it with a vertical
	 * gradient.
	 */
	private void drawCurves(Canvas canvas) {
		if(curveAdapter == null || curveAdapter.getCurveCount() <= 0) {
			return;
		}
		ArrayList<CurveBean> curveList = curveAdapter.getCurveList();
		for(int i = 0; i < curveAdapter.getCurveCount(); i++) {
			if(curveList == null || i >= curveList.size()) {
				continue;
			}
			curvePath.reset();
			CurveBean curve = curveList.get(i);
			linePaint.setColor(Color.parseColor(curve.getColorLine()));
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(curve.getLineWidth());
			ArrayList<CurveBean.Point> datas = curve.getDataList();
			int fillEndX = 0;
			int maxPointY = 0;
			int fillStartX = 0;
			CurveBean.Point lastPoint = null;
			for(int j = 0; j < curveAdapter.getPointCount(); j++) {
				CurveBean.Point point = null;
				if(j >= datas.size()) {
					continue;
				}
				point = datas.get(j);
				if(point.pointY != Integer.MIN_VALUE && maxPointY < point.pointY) {
					maxPointY = point.pointY;
				}
				// A segment is drawn only when both this point and the last present point have
				// values; gaps break the line.
				if(j > 0 && datas.get(j).value != Integer.MIN_VALUE
						&& lastPoint != null && lastPoint.value != Integer.MIN_VALUE) {
					if(j < datas.size() - 1) {
						// 先确定是否需要控制点
						for(int next = j + 1; next < datas.size(); next++) {
							if(computeControlPoints(point, datas.get(next))) {
								break;
							}
						}
					}
					// Both ends smoothed: a cubic from the last point's outgoing control, using
					// this point's incoming midpoint as the second handle.
					if(lastPoint.afterPointControlX != Integer.MIN_VALUE &&
							point.beforePointControlX != Integer.MIN_VALUE) {
						curvePath.cubicTo(lastPoint.afterPointControlX, lastPoint.afterPointControlY, 
								point.beforePointCenterX, point.beforePointCenterY, 
								point.pointX, point.pointY);
					}
					else if(lastPoint.afterPointControlX != Integer.MIN_VALUE) {
						// Only the previous point has an outgoing control, so a single quadratic
						// continues the path.
						curvePath.quadTo(lastPoint.afterPointControlX, lastPoint.afterPointControlY, 
								point.pointX, point.pointY);
					}
					else if(point.beforePointControlX != Integer.MIN_VALUE) {
						// Only this point is smoothed, which starts a new subpath at the last
						// point; its x is recorded as where the gradient fill begins.
						curvePath.moveTo(lastPoint.pointX, lastPoint.pointY);
						curvePath.quadTo(point.beforePointControlX, point.beforePointControlY, 
								point.pointX, point.pointY);
						fillStartX = lastPoint.pointX;
					}
					else {
						// A quadratic whose control is the segment midpoint lies on the straight
						// line, so this draws a straight segment from a fresh subpath.
						curvePath.moveTo(lastPoint.pointX, lastPoint.pointY);
						curvePath.quadTo(point.beforePointCenterX, point.beforePointCenterY, 
								point.pointX, point.pointY);
					}
				}
				// Index 0 becomes lastPoint even when missing, but the value check above still
				// stops a segment from it.
				if(j == 0 || point.value != Integer.MIN_VALUE) {
					lastPoint = point;
					fillEndX = point.pointX;
				}
			}
			// The stroke is drawn before the closing edges are added, so the drop lines to the
			// baseline are filled but never outlined.
			canvas.drawPath(curvePath, linePaint);
			// Filling only happens when the smoothed-start branch ran at least once for this
			// curve; fillStartX stays 0 otherwise.
			if(fillStartX > 0) {
				curvePath.lineTo(fillEndX, canvas.getHeight() - bottomMargin);
				curvePath.lineTo(fillStartX, canvas.getHeight() - bottomMargin);
				curvePath.close();
				int startColor = Color.parseColor(curve.getStartColorCover());
				int endColor = Color.parseColor(curve.getEndColorCover());
				// The gradient runs from the start colour at the baseline up to the end colour at
				// topMargin and clamps beyond.
				LinearGradient linearGradient = new LinearGradient(0f, canvas.getHeight() - bottomMargin , 
						0, topMargin, startColor, endColor, Shader.TileMode.CLAMP);
				fillPaint.setShader(linearGradient);
				canvas.drawPath(curvePath, fillPaint);
			}
		}
	}
	
	
	public BaseCurveProvider getCurveAdapter() {
		return curveAdapter;
	}

	/**
	 * 
	 * 获取左侧坐标轴显示的数据单位（10的树森部）
	 */
	public int getmLeftPower() {
		return leftPower;
	}
	
	/**
	 * 
	 * 获取右侧侧坐标轴显示的数据单位（10的树森部）
	 */
	public int getmRightPower() {
		return rightPower;
	}
	


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Axes must run before drawCurvePoints because they set the ranges it uses to place
		// points; the second drawCurvePoints keeps the dots above the curves.
		drawLeftAxis(canvas);
		drawRightAxis(canvas);
		drawAxisLine(canvas);
		drawXLabels(canvas);
		drawCurvePoints(canvas);
		drawCurves(canvas);
		drawCurvePoints(canvas);
	}

	public void setCurveAdapter(BaseCurveProvider adapter) {
		// Rebinding and redrawing happen only for a different provider; passing the same instance
		// again does nothing.
		if(curveAdapter != adapter) {
			curveAdapter = adapter;
			// 更新时通知adapter
			if(curveAdapter != null) {
				curveAdapter.bindView(this);
			}
			invalidate();
		}
	}
	
	/**
	 * 
	* @param leftUpZero 左侧坐标轴是否需要从0开始
	 */
	public void setLeftUpZero(boolean leftUpZero) {
		// These setters do not call invalidate, so the change shows on the next redraw.
		this.leftUpZero = leftUpZero;
	}


	/**
	 * 
	* @param rightUpZero the rightUpZero to set
	 */
	public void setRightUpZero(boolean rightUpZero) {
		this.rightUpZero = rightUpZero;
	}


	/**
	 * 
	 * 设置左侧坐标轴显示的数据单位（10的树森部）
	 */
	public void setmLeftPower(int mLeftPower) {
		this.leftPower = mLeftPower;
	}


	/**
	 * 
	 * 设置右侧坐标轴显示的数据单位（10的树森部）
	 */
	public void setmRightPower(int mRightPower) {
		this.rightPower = mRightPower;
	}

}
