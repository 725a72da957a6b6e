/*
 * Supplies a CurveView with x labels, curves and axis ranges. bindView stores the view and calls
 * buildLabels at once, and notifyDataChanged calls it again and invalidates the view. Subclasses
 * must therefore be able to answer buildLabels before any data is set. The left limits are plain
 * ints set by the subclass. The right limits are scanned from the TYPE_RIGHT points on every call.
 */
package com.seltavio.daboo.adapter;

import java.util.ArrayList;

import com.seltavio.daboo.entity.CurveBean;
import com.seltavio.daboo.ui.CurveView;

/**
 * Data of a CurveView: the curves, the x labels and the value range of the axes. Subclasses build
 * labels and curves in buildLabels; the left axis spans minValue - minOffset to maxValue +
 * maxOffset, the right axis the values of the TYPE_RIGHT curves.
 */
public abstract class BaseCurveProvider {
	private int maxValue;
	private int minValue;
	private int maxOffset;
	private int minOffset;
	/**
	 * Never null, because setCurves swaps null for an empty list, so the count and the right-axis
	 * scan need no null check.
	 */
	private ArrayList<CurveBean> curves = new ArrayList<CurveBean>();
	/**
	 * Replaced on each rebuild by the result of buildLabels, with null turned into an empty list.
	 * Its size is the point count.
	 */
	private ArrayList<String> xLabels = new ArrayList<String>();
	private CurveView curveView;

	public abstract int getTabCount();

	/** Builds the x labels (and, through setCurves, the curves) for the current data. */
	public abstract ArrayList<String> buildLabels();

	public int getPointCount() {
		return xLabels.size();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	public void setMaxOffset(int maxOffset) {
		this.maxOffset = maxOffset;
	}

	public void setMinOffset(int minOffset) {
		this.minOffset = minOffset;
	}

	public void setCurves(ArrayList<CurveBean> curves) {
		// The list is stored, not copied, so later edits by the caller change what the view draws.
		this.curves = curves != null ? curves : new ArrayList<CurveBean>();
	}

	public int getCurveCount() {
		return curves.size();
	}

	public ArrayList<CurveBean> getCurveList() {
		return curves;
	}

	public int getLeftMaxValue() {
		// For example, maxValue 80 and maxOffset 10 give a left top of 90. With minValue 20 and
		// minOffset 5 the bottom is 15.
		return maxValue + maxOffset;
	}

	public int getLeftMinValue() {
		return minValue - minOffset;
	}

	public int getRightMaxValue() {
		int max = Integer.MIN_VALUE;
		for (CurveBean.Point p : rightPoints()) {
			max = Math.max(max, p.value);
		}
		// With no right-axis points the scan leaves MIN_VALUE, and the left top is returned
		// instead, so both axes then share one range.
		return max == Integer.MIN_VALUE ? getLeftMaxValue() : max;
	}

	public int getRightMinValue() {
		int min = Integer.MAX_VALUE;
		for (CurveBean.Point p : rightPoints()) {
			min = Math.min(min, p.value);
		}
		// Mirrors getRightMaxValue: with no right points it falls back to the left bottom.
		return min == Integer.MAX_VALUE ? getLeftMinValue() : min;
	}

	/**
	 * Collects the non-null points of TYPE_RIGHT curves and skips curves whose data list is null.
	 * The list is built anew on each call, so the cost grows with the number of points.
	 */
	private ArrayList<CurveBean.Point> rightPoints() {
		ArrayList<CurveBean.Point> points = new ArrayList<CurveBean.Point>();
		for (CurveBean curve : curves) {
			if (curve.getType() == CurveBean.TYPE_RIGHT && curve.getDataList() != null) {
				for (CurveBean.Point p : curve.getDataList()) {
					if (p != null) {
						points.add(p);
					}
				}
			}
		}
		return points;
	}

	public ArrayList<String> getXLabels() {
		return xLabels;
	}

	/** Called by the CurveView this provider is set on; builds the data for it. */
	public void bindView(CurveView view) {
		curveView = view;
		rebuild();
	}

	/**
	 * Returns the bound view, or null before bindView has run.
	 */
	public CurveView getCurveStyle() {
		return curveView;
	}

	/** Rebuilds labels and curves and redraws the bound view. */
	public void notifyDataChanged() {
		rebuild();
		if (curveView != null) {
			// Without a bound view only the labels are rebuilt and nothing is redrawn.
			curveView.invalidate();
		}
	}

	private void rebuild() {
		ArrayList<String> labels = buildLabels();
		xLabels = labels != null ? labels : new ArrayList<String>();
	}
}
