/*
 * Describes one drawn curve: its color strings, line width, type flag and list of Point entries.
 * Unlike the other beans it is neither parcelable nor JSON-based. The constructor fills default
 * colors, a width of 1 and TYPE_LEFT, while dataList stays null until setDataList is called.
 */
package com.seltavio.daboo.entity;

import java.util.ArrayList;

public class CurveBean {
	/**
	 * Sentinel for an unset coordinate or value; Integer.MIN_VALUE keeps it apart from any real
	 * zero or negative value a caller might store.
	 */
	public static final int NULL_X_Y = Integer.MIN_VALUE;
	public static final int TYPE_LEFT = 0xff1;
	public static final int TYPE_RIGHT = 0xff2;
	private String colorLine;
	private String colorPoint;
	private ArrayList<Point> dataList;
	private String endColorCover;
	private float lineWidth;
	private String startColorCover;
	private int type;

	public CurveBean() {
		this.colorPoint = "#ff5fcc02";
		this.colorLine = "#ff88d93b";
		this.startColorCover = "#01e3f6b8";
		this.endColorCover = "#ffe3f6b8";
		this.lineWidth = 1;
		this.type = TYPE_LEFT;
	}

	public String getColorLine() {
		return this.colorLine;
	}

	public String getColorPoint() {
		return this.colorPoint;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this bean.
	 */
	public ArrayList<Point> getDataList() {
		return this.dataList;
	}

	public String getEndColorCover() {
		return this.endColorCover;
	}

	public float getLineWidth() {
		return this.lineWidth;
	}

	public String getStartColorCover() {
		return this.startColorCover;
	}

	public int getType() {
		return this.type;
	}

	public void setColorLine(String colorLine) {
		this.colorLine = colorLine;
	}

	public void setColorPoint(String colorPoint) {
		this.colorPoint = colorPoint;
	}

	public void setDataList(ArrayList<Point> dataList) {
		this.dataList = dataList;
	}

	public void setEndColorCover(String endColorCover) {
		this.endColorCover = endColorCover;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setStartColorCover(String startColorCover) {
		this.startColorCover = startColorCover;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Each Point carries its own position and value plus before and after coordinate pairs; the
	 * constructor sets every one of them to NULL_X_Y, so callers must check for that sentinel
	 * before using a field.
	 */
	public static class Point {
		public int afterPointControlX;
		public int afterPointControlY;
		public int beforePointCenterX;
		public int beforePointCenterY;
		public int beforePointControlX;
		public int beforePointControlY;
		public int pointX;
		public int pointY;
		public int value;

		public Point() {
			this.value = CurveBean.NULL_X_Y;
			this.pointX = CurveBean.NULL_X_Y;
			this.pointY = CurveBean.NULL_X_Y;
			this.beforePointCenterX = CurveBean.NULL_X_Y;
			this.beforePointCenterY = CurveBean.NULL_X_Y;
			this.beforePointControlX = CurveBean.NULL_X_Y;
			this.beforePointControlY = CurveBean.NULL_X_Y;
			this.afterPointControlX = CurveBean.NULL_X_Y;
			this.afterPointControlY = CurveBean.NULL_X_Y;
		}
	}

}
