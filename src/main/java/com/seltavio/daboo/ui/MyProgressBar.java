/*
 * Draws a circular progress ring with a centred number and unit label. onDraw first paints a full
 * background disc. It then paints a wedge of 3.6 degrees per percentage point starting at the top,
 * with round caps at both ends. An inner disc leaves a ring of ringWidth, and the labels go on
 * top. Colours, sizes, texts and percentage come from XML attributes, and each setter stores its
 * value and requests a redraw.
 */
package com.seltavio.daboo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.seltavio.daboo.StyleableResourceIds;
import com.seltavio.daboo.utils.AppUtils;

public class MyProgressBar  extends View {
	private String numberText;
	private String unitText;
	private Paint numberPaint;
	private Paint unitPaint;
	private int strokeWidth;
	/**
	 * Ring thickness in pixels: the inner disc radius is half the height minus this, and each end
	 * cap has half this as its radius.
	 */
	private int ringWidth;
	/**
	 * Scratch rect reused for every text measurement in drawLabels.
	 */
	private Rect textBounds;
	private Paint backgroundPaint;
	private Paint innerPaint;
	private Paint progressPaint;
	/**
	 * Percentage points at 3.6 degrees each, so 25 sweeps a quarter circle, 100 a full circle and
	 * 0 draws no wedge.
	 */
	private int percentage = 0;
	
	public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}
	
	public MyProgressBar(Context context, AttributeSet attrs){
		super(context,attrs);
		initAttributes(context, attrs);
	}
	
	public MyProgressBar(Context context){
		super(context);
		initAttributes(context,null);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {
		int color = Color.parseColor("#37d21e");
		numberPaint = new Paint();
		numberPaint.setColor(color);
		numberPaint.setTextSize(AppUtils.spToPx(context, 23));
		numberPaint.setTextAlign(Paint.Align.RIGHT);
		
		unitPaint = new Paint();
		unitPaint.setColor(color);
		unitPaint.setTextSize(AppUtils.spToPx(context, 12));
		unitPaint.setTextAlign(Paint.Align.LEFT);
		
		strokeWidth = AppUtils.dpToPx(context, 2);
		
		ringWidth = AppUtils.dpToPx(context, 10);
		
		backgroundPaint = new Paint();
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(Color.parseColor("#cccccc"));
		
		innerPaint = new Paint();
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(Color.parseColor("#ffffff"));
		
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(Color.parseColor("#37d21e"));
		
		textBounds = new Rect();
		
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.MyProgressBar);
			int count = a.getIndexCount();
			// Cases are indexes in StyleableResourceIds.MyProgressBar; case 4 gives the number and
			// the unit one shared colour.
			for(int index = count - 1 ; index >= 0 ; index --){
				int attrIndex = a.getIndex(index);
				switch(attrIndex){
				case 0:
					numberText = a.getString(attrIndex);
					break;
				case 1:
					unitText = a.getString(attrIndex);
					break;
				case 2:
					percentage = a.getInteger(attrIndex, 0);
					break;
				case 3:
					backgroundPaint.setColor(a.getColor(attrIndex, Color.parseColor("#cccccc")));
					break;
				case 4:
					int contentColor = a.getColor(attrIndex, color);
					numberPaint.setColor(contentColor);
					unitPaint.setColor(contentColor);
					break;
				case 5:
					ringWidth = (int) a.getDimension(attrIndex, AppUtils.dpToPx(context, 10));
					break;
				case 6:
					strokeWidth = a.getInteger(attrIndex, AppUtils.dpToPx(context, 2));
					break;
				case 7:
					numberPaint.setTextSize(a.getDimension(attrIndex, AppUtils.spToPx(context, 30)));
					break;
				case 8:
					unitPaint.setTextSize(a.getDimension(attrIndex, AppUtils.spToPx(context, 12)));
					break;
				case 9:
					progressPaint.setColor(a.getColor(attrIndex, Color.parseColor("#37d21e")));
					break;
				}
			}
		}
	}

	public String getNumberText() {
    	return numberText;
    }
	public int getPercentage() {
    	return percentage;
    }
	public String getUnitText() {
    	return unitText;
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawBase(canvas);
		drawLabels(canvas);
	}
	
	private void drawLabels(Canvas canvas) {
		
		if(numberText != null){
			
			numberPaint.getTextBounds(numberText, 0, numberText.length(), textBounds);
			// With RIGHT alignment the number ends at x, so centre plus half its width centres it.
			// A unit shifts x left by half the unit width, so the pair is centred: width 200,
			// number 40 and unit 20 give x = 110, with the number at 70-110 and the unit at
			// 110-130.
			int x = (canvas.getWidth() + (textBounds.right-textBounds.left)) / 2;
			// The baseline sits half the number's bound height below centre, which roughly centres
			// the glyphs; the unit shares this baseline.
			int y = (canvas.getHeight() + (textBounds.bottom-textBounds.top)) / 2;
			
			if(unitText != null){
				// This overwrites the number's bounds in textBounds, which is fine because x and y
				// are already computed.
				unitPaint.getTextBounds(unitText, 0, unitText.length(), textBounds);
				x -= (textBounds.right-textBounds.left)/2;
			}
			canvas.drawText(numberText, x, y, numberPaint);
			
			if(unitText != null){
				canvas.drawText(unitText, x, y, unitPaint);
			}
		}
	}

	private void drawBase(Canvas canvas) {
		
		// draw background ring
		canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, canvas.getHeight()/2, backgroundPaint);
		
		// draw content first
		drawProgressArc(canvas);
		
		// draw inner ring
		canvas.drawCircle(canvas.getWidth()/2, canvas.getHeight()/2, (canvas.getHeight()/2) - ringWidth, innerPaint);
	}

	private void drawProgressArc(Canvas canvas) {
		
		RectF rect = new RectF(0,0,canvas.getWidth(),canvas.getHeight());
		// useCenter true draws a pie wedge from the centre; -90 starts it at the top, and a
		// positive sweep runs clockwise.
		canvas.drawArc(rect, -90F, 3.6F * percentage, true, progressPaint);  
		
		// Start cap: a circle of diameter ringWidth centred in the ring band at the top.
		canvas.drawCircle(canvas.getWidth()/2, ringWidth/2, ringWidth/2, progressPaint);
		
		// Rotating by the sweep moves the same top cap to the wedge's end; restoreToCount undoes
		// the rotation before the inner disc and labels are drawn.
		int restore = canvas.save();
		canvas.rotate(3.6F * percentage,canvas.getWidth()/2,canvas.getHeight()/2);
		canvas.drawCircle(canvas.getWidth()/2, ringWidth/2, ringWidth/2, progressPaint);
		canvas.restoreToCount(restore);
	}

	/*
	 **************************************************	interface method 	************************************ 
	 */

	public void setNumberText(String numberText) {
    	this.numberText = numberText;
    	// invalidate schedules onDraw so the new value shows.
    	invalidate();
    }
	public void setPercentage(int percentage) {
    	this.percentage = percentage;
    	invalidate();
    }
	public void setUnitText(String unitText) {
    	this.unitText = unitText;
    	invalidate();
    }
}
